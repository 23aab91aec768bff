#!/bin/sh
# Android build step for Maven (called by maven-antrun-plugin in generate-sources).
#  1. explode each AAR copied by maven-dependency-plugin (target/aar-files, target/aar-test-files)
#     into target/aar/<groupId.artifactId>/ and merge its classes.jar (+ libs/*.jar) into
#     target/classes (compile/runtime AARs) or target/test-classes (test-only AARs)
#  2. aapt: R.java for the app package and for every library package that has an R.txt,
#     plus the binary resource apk target/resources.ap_ used by Robolectric
#  3. com/android/tools/test_config.properties on the test class path, pointing Robolectric at them
#  0. target/src-in-build: a link to each file of src/main/java that the README's list of files not yet in the
#     build does not name (the list is the block between the two "not-in-build" marks)
# Usage: tools/android.sh <project basedir> <app R package>
set -eu
cd "$1"
APP_PKG="$2"
FW=/usr/share/android-framework-res/framework-res.apk

rm -rf target/src-in-build; mkdir -p target/src-in-build
sed -n '/^<!-- not-in-build -->/,/^<!-- \/not-in-build -->/s/^- `\([^`]*\)`.*/\1/p' README.md | sort -u > target/not-in-build.txt
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) \
  | comm -23 - target/not-in-build.txt | while IFS= read -r f; do
    mkdir -p "target/src-in-build/$(dirname "$f")"
    ln -s "$PWD/src/main/java/$f" "target/src-in-build/$f"
  done

explode() { # $1 = dir with .aar files, $2 = classes output dir
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=target/aar/$(basename "$f" .aar)
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
}
rm -rf target/aar
explode target/aar-files target/classes
explode target/aar-test-files target/test-classes
# Jetifier's part: ARouter 1.5.2 names support-library classes, in its runtime and in its route processor
find target/classes/com/alibaba/android/arouter -name '*.class' -exec grep -l 'android.support' {} + | xargs perl tools/jetify.pl
rm -rf target/arouter-compiler; mkdir -p target/arouter-compiler
unzip -q target/aar-files/arouter-compiler.jar -d target/arouter-compiler
perl tools/jetify.pl target/arouter-compiler/com/alibaba/android/arouter/compiler/processor/RouteProcessor.class

GEN=target/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
RES="-S src/main/res"
PKGS=""
for f in target/aar-files/*.aar; do
  [ -e "$f" ] || continue
  d=target/aar/$(basename "$f" .aar)
  if [ -d "$d/res" ]; then
    RES="$RES -S $d/res"
    # aapt2-only syntax that Debian's aapt (v1) rejects: <id name=..>, format= on android: attrs in styleables;
    # android:lStar (API 31) is not in the API-29 framework-res: a local attr keeps R.styleable.*_android_lStar
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    # resources for API 30 and later name framework attributes that the API-29 framework-res lacks: drop them;
    # aapt2 takes forward references to ids (@id/x before any @+id/x), aapt (v1) only @+id/x
    find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    # aapt2 <macro>s (Material 3): put each value where it is used, then drop the definitions
    if grep -rqs '<macro ' "$d/res"; then
      grep -rh '<macro ' "$d/res" | sed -E 's#.*<macro name="([^"]*)">([^<]*)</macro>.*#s|@macro/\1([<"])|\2\\1|g#' > target/macros.sed
      find "$d/res" -name '*.xml' -exec sed -i -E -f target/macros.sed -e '/<macro /d' {} +
    fi
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
EXTRA=$(echo $PKGS com.dalnotra.myadsdk com.dalnotra.myminiadsdk com.lorvevia.library com.yt1024.yterge.video com.g.gysdk | tr ' ' '\n' | sort -u | paste -sd: -)
ASSETS=""; if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" $RES $ASSETS \
  -J "$GEN" --custom-package "$APP_PKG" --extra-packages "$EXTRA" \
  -F target/resources.ap_

# the project keeps the app's Manifest class (its permission names) as source: one copy
rm -f "$GEN/$(echo "$APP_PKG" | tr . /)/Manifest.java"

mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=$APP_PKG
EOT

# stand-in native libraries of stubs/native, built for this machine (surefire puts target/native on java.library.path)
mkdir -p target/native
for c in stubs/native/*.c; do
  if [ -e "$c" ]; then gcc -shared -fPIC -o "target/native/lib$(basename "$c" .c).so" "$c"; fi
done
