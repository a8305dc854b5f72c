#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied under target/aars on the class paths, then makes
# R for the app and for every library package with aapt. Run by Maven (generate-sources).
set -euo pipefail
framework_res="$1"
target=target

unpack() { # folder of copied AARs, folder their classes go to
  mkdir -p "$2"
  for aar in "$1"/*/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/MANIFEST.MF'; fi
    done
  done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

packages=()
resources=()
for dir in "$target"/aar/*/; do
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    if [ -d "$dir/res" ]; then resources+=(-S "$dir/res"); fi
  fi
done

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" -I "$framework_res" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
