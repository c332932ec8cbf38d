#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to TARGET/aar-deps into TARGET/aar-unpacked/NAME, puts its
# classes.jar into TARGET/classes (androidx.test's monitor into TARGET/test-classes), then makes R
# (TARGET/generated-sources/r) and the resource APK (TARGET/resources.ap_) with Debian's aapt from
# the app's manifest, res and assets plus each AAR's res.
# Usage: build/aapt.sh TARGET
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar-unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=(-S "$base/src/main/res")
packages=()
for file in "$target"/aar-deps/*.aar; do
  name=$(basename "$file" .aar)
  aar="$target/aar-unpacked/$name"
  if [ ! -d "$aar" ] || [ "$file" -nt "$aar" ]; then
    rm -rf "$aar" && mkdir -p "$aar" && unzip -q -o "$file" -d "$aar"
    classes="$target/classes"
    [ "$name" = androidx.test.monitor ] && classes="$target/test-classes"
    [ -f "$aar/classes.jar" ] && { unzip -q -o "$aar/classes.jar" -d "$classes" -x 'META-INF/*' || [ $? = 11 ]; }
    touch "$aar"
  fi
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
  res_args+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
assets=; [ -d "$base/src/main/assets" ] && assets="$base/src/main/assets"
# the code also reads the app's strings through the R class of the bundled ad SDK's package
packages+=(com.cloudtech.ads)
extra=$(IFS=:; echo "${packages[*]}")
cp "$base/src/main/AndroidManifest.xml" "$target/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  ${assets:+-A "$assets"} \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} \
  -F "$target/resources.ap_"
