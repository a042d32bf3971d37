#!/bin/bash
# Run by Maven (generate-sources), from the project root, after the AARs are copied to target/aars.
# Unpacks every AAR (its classes into target/classes), then one aapt run makes melrivik.checkelec.R
# (final ids), the libraries' R classes and the resource apk, and writes Robolectric's test config.
set -e
base=$(pwd)
t=$base/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/assets"

res=()
pkgs=()
for aar in "$t"/aars/*.aar; do
	dir=${aar%.aar}
	rm -rf "$dir"
	mkdir -p "$dir"
	(cd "$dir" && jar xf "$aar")
	(cd "$t/classes" && jar xf "$dir/classes.jar")
	if [ -d "$dir/res" ]; then
		res+=(-S "$dir/res")
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
	-M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$t/assets
android_custom_package=melrivik.checkelec
EOF
