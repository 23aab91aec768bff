#!/bin/sh
# Starts the program in its host (Robolectric) and prints what the screen shows; see README "Run".
# usage: tools/start.sh [activity class] [key=value,key:int=1,...] [--click <view id name>]
cd "$(dirname "$0")/.."
ACTIVITY=""; EXTRAS=""; CLICK=""
while [ $# -gt 0 ]; do
  case "$1" in
    --click) CLICK="$2"; shift 2;;
    *=*) EXTRAS="$1"; shift;;
    *) ACTIVITY="$1"; shift;;
  esac
done
exec mvn -B -q test-compile surefire:test@default-test -Dtest=ScreenRun -Dsurefire.failIfNoSpecifiedTests=false \
  "-Dscreen.activity=$ACTIVITY" "-Dscreen.extras=$EXTRAS" "-Dscreen.click=$CLICK"
