#!/usr/bin/env bash
# Build step: each aar that Maven resolved is unpacked; its classes go into the class folders, and
# aapt makes R (com.ts.zys, com.ixvivel and each library package) and the resource apk that
# Robolectric loads.
set -euo pipefail
base=$1 framework=$2
target=$base/target
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar-unpacked"
res=(-S "$base/src/main/res") packages=com.ixvivel
for pair in aar:classes aar-test:test-classes; do
  for aar in "$target/${pair%%:*}"/*.aar; do
    [ -f "$aar" ] || continue
    lib=$target/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$lib" && unzip -qo "$aar" -d "$lib"
    for jar in "$lib"/classes.jar "$lib"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$target/${pair#*:}" -x 'META-INF/*'
    done
    [ "${pair%%:*}" = aar ] || continue
    [ -d "$lib/res" ] && res+=(-S "$lib/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=":$pkg"
  done
done
assets=() && [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res[@]}" "${assets[@]}" --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
