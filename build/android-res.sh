#!/bin/sh
# Unpacks the AARs that Maven copied to $1, puts their classes on the class path ($2) and
# links the app's resources with theirs through Debian's aapt: R for every package, and the
# resource package Robolectric loads.
set -e
AARS=$1; CLASSES=$2; OUT=$3; BASE=$4
mkdir -p "$CLASSES" "$OUT/r" "$OUT/android"
RES=""; PKGS=""
for f in "$AARS"/*.aar; do
  n=${f%.aar}
  mkdir -p "$n"
  (cd "$n" && jar xf "$f" classes.jar res AndroidManifest.xml)
  (cd "$CLASSES" && jar xf "$n/classes.jar")
  if [ -n "$(find "$n/res" -type f 2>/dev/null | head -1)" ]; then
    # android:lStar is API 31 (Debian's framework-res is API 29); aapt 1 reads ids as <item>
    find "$n/res" -name '*.xml' -exec sed -i -e '/android:lStar/d' -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
    RES="$RES -S $n/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay --min-sdk-version 23 \
  -M "$BASE/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$BASE/src/main/res" $RES -A "$BASE/src/main/assets" \
  --extra-packages "${PKGS#:}" -J "$OUT/r" -F "$OUT/android/resources.ap_"
# the app keeps its own com.jq.jobhours.Manifest (the permission names)
rm -f "$OUT/r/com/jq/jobhours/Manifest.java"
cp "$BASE/src/main/AndroidManifest.xml" "$OUT/android/"
mkdir -p "$CLASSES/com/android/tools"
cat > "$CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/android/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$OUT/android/resources.ap_
android_custom_package=com.jq.jobhours
PROPS
