#!/bin/sh
# Unpacks the AAR dependencies, compiles src/main/res with their resources into target/resources.ap_
# and the R classes, and puts the AARs' classes into target/classes.
set -e
cd "$(dirname "$0")"
res=""; pk=""
for a in target/aar/*.aar; do
  d="${a%.aar}"
  rm -rf "$d"; unzip -qo "$a" classes.jar AndroidManifest.xml 'res/*' -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
  [ -d "$d/res" ] || continue
  res="$res -S $d/res"
  pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
# The patched CsvFormatStrategy lives in stubs/; keep the logger AAR's copy off the class path.
rm -f target/classes/com/orhanobut/logger/CsvFormatStrategy*.class
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $res \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --custom-package com.obbetia.skyairconditioning.cvmore --extra-packages "${pk#:}" -F target/resources.ap_
