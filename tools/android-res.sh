#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources.
#  1. unzip every AAR that maven-dependency-plugin copied to target/aars/{main,test}/
#     into target/aar/<file>/ and target/aar-test/<file>/  (plexus-archiver has no "aar" unarchiver)
#  2. aapt (v1, Debian) over src/main/res + every AAR res/ folder:
#       -> target/generated-sources/r/**/R.java  (app R + one R per AAR package that has resources;
#          AAR classes.jar files ship without R classes)
#       -> target/resources.ap_                   (binary resources apk that Robolectric loads)
# Usage: android-res.sh <basedir> <target-dir>
set -euo pipefail
base=$1 target=$2
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$fw" ]; then
  echo "aapt, unzip or $fw missing: run tools/install-aapt.sh (apt-get install aapt android-framework-res unzip)" >&2
  exit 1
fi

unpack() { # <dir with .aar files> <dest>
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$2/$(basename "$f" .aar)"
    if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; touch "$d/.unpacked"
    fi
  done
}
unpack "$target/aars/main" "$target/aar"
unpack "$target/aars/test" "$target/aar-test"

res_args=(-S "$base/src/main/res")      # app first: the first -S wins on a clash
pkgs=()
for d in "$target"/aar/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
gen="$target/generated-sources/r" tmp="$target/aapt-tmp"
rm -rf "$tmp"; mkdir -p "$tmp/r" "$gen"
extra=$(IFS=:; echo "${pkgs[*]}")
echo "aapt: ${#pkgs[@]} AAR res folders; extra R packages: $extra"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$fw" \
  -J "$tmp/r" \
  -F "$target/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
# the app's Manifest.java (its permission names) is a source file of the project itself
rm -f "$tmp/r/com/tr/pelredex/salaam/Manifest.java"
# copy R.java files only when changed, so maven-compiler-plugin's stale check
# does not recompile the module on every build
(cd "$tmp/r" && find . -name '*.java') | while read -r f; do
  cmp -s "$tmp/r/$f" "$gen/$f" || { mkdir -p "$(dirname "$gen/$f")"; cp "$tmp/r/$f" "$gen/$f"; }
done
(cd "$gen" && find . -name '*.java') | while read -r f; do
  [ -f "$tmp/r/$f" ] || rm -f "$gen/$f"
done
