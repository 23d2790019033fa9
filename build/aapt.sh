#!/bin/sh
# Unpacks the AAR dependencies that Maven fetched, puts their classes on the build path and
# compiles the resources of the app and the AARs with aapt: R classes into target/generated-sources/r,
# the resource table into target/resources.ap_ (read by Robolectric through test_config.properties).
set -e
cd "$(dirname "$0")/.."
out=target/generated-sources/r
mkdir -p "$out" target/classes
res="-S src/main/res"
# R packages that the code names without an AAR of their own
pkgs=":com.galrivo.android.qrcode:com.galrivo.android.fragments:com.meetingapplication.parisbreast:com.bumptech.glide:com.kbeanie.imagechooser"
for f in target/aars/*.aar; do
  aar=${f%.aar}
  [ -d "$aar" ] || unzip -qo "$f" -d "$aar"
  [ -f "$aar/classes.jar" ] && (cd target/classes && unzip -qo "../../$aar/classes.jar")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  if [ -d "$aar/res" ] && [ -n "$(ls "$aar/res")" ]; then
    res="$res -S $aar/res"
    pkgs="$pkgs:$pkg"
  elif [ "$pkg" = com.facebook.stetho ]; then
    pkgs="$pkgs:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -J "$out" -M src/main/AndroidManifest.xml -A src/main/assets $res \
  --extra-packages ${pkgs#:} -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
