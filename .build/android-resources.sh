#!/usr/bin/env bash
# Unpacks the AARs (classes onto the class path, resources for aapt) and generates R with Debian's aapt.
# Usage: android-resources.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1; framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=(); packages=(com.xindear.lite)
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    if [ -d "$dir/res" ]; then
      # aapt2-style resources rewritten for aapt v1
      (grep -rlE '<id name=|format="[^"]*" name="android:|name="android:[^"]*" format=|"@id/' "$dir/res" || true) | while read -r f; do
        sed -i -E 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g;
                   s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g;
                   s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' "$f"
        case "$f" in */layout*) sed -i 's/"@id\//"@+id\//g' "$f";; esac
      done
    fi
  fi
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
