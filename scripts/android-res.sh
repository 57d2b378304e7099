#!/usr/bin/env bash
# Prepares the Android parts that Maven can't: unpacks each AAR (copied by the dependency
# plugin into target/aars), runs one aapt pass over the app's res and every AAR's res
# (R classes + resource apk), and writes a manifest-only jar naming every AAR's classes.jar,
# plus Robolectric's test_config.properties and a hosts file for the JVM.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }

res_args=(); packages=(); jars=()
python3 - "$T" <<'PY'
import pathlib, sys, zipfile
target = pathlib.Path(sys.argv[1])
for aar in sorted((target / "aars").glob("*.aar")):
    with zipfile.ZipFile(aar) as z:
        names = [n for n in z.namelist() if n in ("AndroidManifest.xml", "classes.jar") or n.startswith("res/")]
        z.extractall(target / "aar" / aar.stem, names)
PY
for dir in "$T"/aar/*/; do
  dir=${dir%/}
  # aapt v1 rejects <id name=".."/> in a library's values.xml; it reads <item type="id">.
  [ -f "$dir/res/values/values.xml" ] && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  [ -f "$dir/classes.jar" ] && jars+=("file://$PWD/$dir/classes.jar")
done

mkdir -p "$T/generated-sources/r" "$T/robolectric/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" -A src/main/assets --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

# A jar whose manifest Class-Path names the AARs' classes, for javac and the test JVM.
{ echo "Manifest-Version: 1.0"; printf 'Class-Path: %s\n' "${jars[0]}"; printf '  %s\n' "${jars[@]:1}"; } > "$T/aar-manifest.txt"
jar cfm "$T/aar-classpath.jar" "$T/aar-manifest.txt"

cat > "$T/robolectric/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.fennoro.pbdom
PROPS
# Utilidades.isInternetAvailable() looks this name up; here it resolves to this machine.
echo "127.0.0.1 connectivitycheck.gstatic.com localhost" > "$T/hosts"
