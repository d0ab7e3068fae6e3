#!/usr/bin/env bash
# Run by Maven in process-sources: unpacks the support library AARs that maven-dependency-plugin copied
# into target/dependency, puts their classes in target/classes, and makes R and the resource apk
# (target/agescan.ap_, read by Robolectric) with Debian's aapt.
set -e
cd "$(dirname "$0")"
rm -rf target/aar target/gen && mkdir -p target/aar target/gen target/classes
res=() pkgs=()
for aar in target/dependency/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    if [ -d "$dir/res/values" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
    -J target/gen -F target/agescan.ap_
javac -nowarn -d target/classes $(find target/gen -name R.java)
