#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the aars that target/aar holds, puts their classes on the
# main or test classpath, and has Debian's aapt write R.java and the resource apk for Robolectric.
set -eu
t=target framework=$1
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res='' pkgs=''
for kind in main test; do
  for a in $t/aar/$kind/*.aar; do
    [ -e "$a" ] || continue
    [ $kind = test ] && [ -e $t/aar/main/$(basename $a) ] && continue
    d=$t/aar/x/$(basename $a .aar)
    rm -rf $d && mkdir -p $d && unzip -qo $a -d $d
    out=$t/classes; [ $kind = test ] && out=$t/test-classes
    for j in $d/classes.jar $d/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo $j -d $out -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
    done
    [ $kind = main ] || continue
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    if [ -n "$p" ]; then pkgs="$pkgs:$p"; fi
    if [ -d $d/res ]; then
      # aapt v1 knows no <id name=...>, the aapt2 form some libraries use.
      grep -rl '<id name=' $d/res | xargs -r sed -i 's/<id name=\("[^"]*"\)/<item type="id" name=\1/g'
      res="$res -S $d/res"
    fi
  done
done
# The app's res comes last: aapt gives its attrs the first ids, in the order attrs.xml declares them.
# No library resource shares a name and type with the app's.
pack() { aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -S src/main/res -I $framework "$@"; }
pack --extra-packages ${pkgs#:} -J $t/generated-sources/r -F $t/app-res.apk
# The app's R.styleable.AlertDialog holds the app's attrs only, not appcompat's AlertDialog merged in
# (appcompat's own R keeps that): a second pass, with appcompat's styleable renamed, writes the
# app's R. Styleables are not resources, so every id stays the same.
sed -i 's/<declare-styleable name="AlertDialog">/<declare-styleable name="AppCompatAlertDialog">/' \
  $t/aar/x/appcompat-*/res/values/values.xml
mkdir -p $t/r-app && pack -J $t/r-app
cp $t/r-app/com/example/ayurnew/R.java $t/generated-sources/r/com/example/ayurnew/R.java
