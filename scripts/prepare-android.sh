#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied
# (classes into target/classes, test AARs into target/test-classes), runs aapt over the app's
# and the AARs' resources into target/resources.ap_ and the R classes, and writes Robolectric's
# test_config.properties. Needs aapt, unzip and Debian's android-framework-res.
set -e
cd "$(dirname "$0")/.."
top=$PWD t=$PWD/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar-x" "$t/generated-sources/r"
res=() pkgs=()
for scope in main test; do
	out=$t/classes; [ $scope = test ] && out=$t/test-classes
	for aar in "$t"/aars/$scope/*.aar; do
		[ -e "$aar" ] || continue
		x=$t/aar-x/$(basename "$aar" .aar)
		unzip -qo "$aar" -d "$x"
		for jar in "$x"/classes.jar "$x"/libs/*.jar; do
			[ -e "$jar" ] || continue
			unzip -qqo "$jar" -d "$out" || [ $? = 11 ]
		done
		[ $scope = main ] || continue
		[ -d "$x/res" ] && res+=(-S "$x/res")
		if [ -s "$x/R.txt" ]; then
			pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
		fi
	done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
	-J "$t/generated-sources/r" ${extra:+--extra-packages "$extra"} -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.nornezo.vodshow
PROPS
