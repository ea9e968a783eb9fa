#!/usr/bin/env bash
# Run by exec-maven-plugin after copy-dependencies: unpack AARs, classes -> target/(test-)classes, aapt -> R.java + app.ap_
set -euo pipefail
cd "$(dirname "$0")"; T=$PWD/target
res=(-S "$PWD/src/main/res"); pkgs=()
for scope in main test; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes; mkdir -p "$out"
  for aar in "$T"/aar-files/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar/$(basename "$aar" .aar); rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$out"; done
    [ "$scope" = main ] || continue
    [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$PWD/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/app.ap_"
echo "aapt: $(( ${#res[@]} / 2 )) res dirs, R.java for app + ${#pkgs[@]} library packages -> $T/app.ap_"
