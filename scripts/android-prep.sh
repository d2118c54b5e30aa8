#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. Called by exec-maven-plugin
# (generate-sources) after maven-dependency-plugin copied the AARs to
# target/aar/<scope>/ (compile, runtime, test).
#  1. unpack each AAR; its classes.jar (+ libs/*.jar) goes into target/classes
#     (main) or target/test-classes (test), which are on Maven's class paths;
#  2. aapt (v1) links app res + every AAR's res into target/resources.ap_ and
#     writes R.java for every library package to target/generated-sources/r;
#  3. the app's own R.java is NOT generated into the sources (the committed
#     src/main/java/.../R.java is used); its ids are checked against aapt's.
set -euo pipefail
BASE=${1:-.}
APP_PKG=${2:-com.example.rhymestudio}
cd "$BASE"
T=target
FW=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$FW" ] || ! command -v unzip >/dev/null; then
  echo "[android-prep] needs Debian's aapt, android-framework-res and unzip (bash .ci/run installs them)"; exit 1
fi

rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/r-app"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/r-app"
# framework attributes that this (API 29) framework-res.apk knows
FW_ATTRS="$T/framework-attrs.txt"
aapt dump resources "$FW" | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$FW_ATTRS"
RES=()
PKGS=()
ASSETS=()
for scope in compile runtime test; do
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    n=$(basename "$aar" .aar); x="$T/aar-x/$n"
    mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
    if [ -f "$x/classes.jar" ]; then unzip -q -o "$x/classes.jar" -d "$dest"; fi
    for j in "$x"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi; done
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      # aapt2-only syntax that aapt v1 rejects: <id name="x"/>
      find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
      # declare-styleable entries naming framework attrs newer than API 29 (android:lStar)
      for a in $(grep -rhoE '<attr name="android:[A-Za-z0-9_]+"\s*/>' "$x/res" | sed -E 's/.*android:([A-Za-z0-9_]+).*/\1/' | sort -u); do
        if ! grep -qx "$a" "$FW_ATTRS"; then
          echo "[android-prep] $n: dropping styleable attr android:$a (not in framework-res)"
          find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -E "/<attr name=\"android:$a\"\s*\/>/d" {} +
        fi
      done
      RES+=(-S "$x/res")
    fi
    # AAR assets (pdfbox-android's fonts, CMaps and glyph lists) are merged as extra -A folders
    if [ "$scope" != test ] && [ -d "$x/assets" ]; then ASSETS+=(-A "$x/assets"); fi
    if [ -s "$x/R.txt" ]; then
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
  done
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -v "^$APP_PKG\$" | paste -sd: -)
echo "[android-prep] ${#RES[@]} res args, $((${#ASSETS[@]}/2)) AAR asset folders, R packages: $EXTRA"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets "${ASSETS[@]}" -I "$FW" \
  -F "$T/resources.ap_" -J "$T/generated-sources/r" --extra-packages "$EXTRA"

APP_DIR="$T/generated-sources/r/${APP_PKG//.//}"
mv "$APP_DIR/R.java" "$T/r-app/R.java"
rmdir "$APP_DIR" 2>/dev/null || true

# every field of the committed R.java must carry aapt's id
COMMITTED="src/main/java/${APP_PKG//.//}/R.java"
bad=0
cls=""
while IFS= read -r line; do
  if [[ $line =~ class\ ([A-Za-z_]+) ]]; then cls=${BASH_REMATCH[1]}; fi
  if [[ $line =~ int\ ([A-Za-z0-9_]+)\ *=\ *(0x[0-9a-fA-F]+) ]]; then
    f=${BASH_REMATCH[1]}; v=${BASH_REMATCH[2]}
    g=$(awk -v c="$cls" -v f="$f" '
      $0 ~ "class " c " " {inc=1; next}
      inc && $0 ~ "^    }" {inc=0}
      inc && $0 ~ "int " f "=" {sub(/.*=/,""); sub(/;.*/,""); print; exit}' "$T/r-app/R.java")
    if [ "${g,,}" != "${v,,}" ]; then echo "[android-prep] R.$cls.$f: committed $v, aapt $g"; bad=1; fi
  fi
done < "$COMMITTED"
[ $bad = 0 ] || { echo "[android-prep] committed R.java does not match resources (fix res/values/public.xml)"; exit 1; }
echo "[android-prep] committed R.java matches aapt ids; wrote $T/resources.ap_"
