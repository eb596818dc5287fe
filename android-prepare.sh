#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin): unpacks the AARs that maven-dependency-plugin
# copied to target/aars, puts their classes into target/classes, and runs Debian's aapt over the
# app's and the AARs' resources to make R (target/generated-sources/r) and target/resources.ap_.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-res
mkdir -p $T/classes $T/aar-res $T/generated-sources/r
res=()
pkgs=()
for aar in $T/aars/*.aar; do
    d=$T/aar-res/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes; fi
    done
    if [ -d "$d/res" ]; then
        # aapt v1 does not know <id name="x"/>
        grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name="\([^"]*\)" *\/>/<item type="id" name="\1"\/>/g'
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    --rename-manifest-package com.caldato.qiangdanduoduo \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")" 1>&2
# The first commit's Manifest.java is the only one.
rm -f $T/generated-sources/r/com/caldato/creditmanager/Manifest.java
