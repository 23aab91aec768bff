#!/usr/bin/perl
# What Jetifier does in a Gradle build, for the ARouter 1.5.2 classes (arouter-api and its route processor): the
# support-library names in each class file's constant pool become their androidx names.
# Usage: tools/jetify.pl <class file>...
use strict;
my %map = (
  'android/support/v4/app/Fragment' => 'androidx/fragment/app/Fragment',
  'android.support.v4.app.Fragment' => 'androidx.fragment.app.Fragment',
  'android/support/v4/app/ActivityCompat' => 'androidx/core/app/ActivityCompat',
  'android/support/v4/app/ActivityOptionsCompat' => 'androidx/core/app/ActivityOptionsCompat',
  'android/support/annotation/' => 'androidx/annotation/',
);
# constant pool entry sizes after the tag byte, by tag (1, Utf8, is read from its length)
my %size = (3 => 4, 4 => 4, 5 => 8, 6 => 8, 7 => 2, 8 => 2, 9 => 4, 10 => 4, 11 => 4, 12 => 4,
            15 => 3, 16 => 2, 17 => 4, 18 => 4, 19 => 2, 20 => 2);
for my $file (@ARGV) {
  open(my $in, '<:raw', $file) or die "$file: $!";
  my $d = do { local $/; <$in> };
  close $in;
  my $count = unpack('n', substr($d, 8, 2));
  my ($p, $out) = (10, substr($d, 0, 10));
  for (my $i = 1; $i < $count; $i++) {
    my $tag = ord substr($d, $p, 1);
    if ($tag == 1) {
      my $len = unpack('n', substr($d, $p + 1, 2));
      my $s = substr($d, $p + 3, $len);
      for my $k (keys %map) { $s =~ s/\Q$k\E(?=[;\$)]|$|(?<=\/))/$map{$k}/g; }
      $out .= pack('Cn', 1, length $s) . $s;
      $p += 3 + $len;
    } else {
      die "$file: constant tag $tag" unless $size{$tag};
      $out .= substr($d, $p, 1 + $size{$tag});
      $p += 1 + $size{$tag};
      $i++ if $tag == 5 || $tag == 6;
    }
  }
  $out .= substr($d, $p);
  open(my $o, '>:raw', $file) or die "$file: $!";
  print $o $out;
  close $o;
}
