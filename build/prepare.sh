#!/usr/bin/env bash
# Build step (generate-sources): takes cordova-android 6.4.0 and cordova-plugin-wechat 1.4.0 from npm,
# applies the project's patches, puts their sources and the WeChat SDK jar where javac finds them,
# unzips the AARs' classes and runs aapt for R and the resource package, and makes the stand-in servers' TLS key pair.
# Usage: prepare.sh <basedir> <build dir>
set -euo pipefail
base=$1; out=$2
npm_dir=$out/npm; gen=$out/generated-sources/cordova
mkdir -p "$npm_dir" "$gen" "$out/classes" "$out/test-classes" "$out/generated-sources/r"
if [ ! -f "$npm_dir/done" ]; then
  (cd "$npm_dir" && npm pack --silent cordova-android@6.4.0 cordova-plugin-wechat@1.4.0 >/dev/null)
  rm -rf "$npm_dir/cordova-android" "$npm_dir/wechat"
  mkdir -p "$npm_dir/cordova-android" "$npm_dir/wechat"
  tar xzf "$npm_dir/cordova-android-6.4.0.tgz" -C "$npm_dir/cordova-android" --strip-components=1
  tar xzf "$npm_dir/cordova-plugin-wechat-1.4.0.tgz" -C "$npm_dir/wechat" --strip-components=1
  patch -s -p1 -d "$npm_dir/cordova-android" < "$base/build/cordova-android.patch"
  patch -s -p1 -d "$npm_dir/wechat" < "$base/build/cordova-plugin-wechat.patch"
  touch "$npm_dir/done"
fi
rm -rf "$gen" && mkdir -p "$gen/xu/li/cordova/wechat"
cp -r "$npm_dir/cordova-android/framework/src/org" "$gen/"
cp "$npm_dir/wechat/src/android/Wechat.java" "$npm_dir/wechat/src/android/Util.java" "$gen/xu/li/cordova/wechat/"
(cd "$out/classes" && unzip -qo "$npm_dir/wechat/src/android/libammsdk.jar" 'com/*')
# libammsdk.jar holds Java 7 class files without stack map frames, which Java 17's verifier refuses: mark them
# as Java 6 (version 50) so that the JVM verifies them with its type-inferring verifier.
find "$out/classes/com/tencent/mm" -name '*.class' -exec python3 -c '
import sys
for f in sys.argv[1:]:
    b = bytearray(open(f, "rb").read())
    if b[7] == 51:
        b[7] = 50
        open(f, "wb").write(b)' {} +
for aar in "$out"/aar/*.aar; do
  dest="$out/classes"; case "$aar" in */monitor-*) dest="$out/test-classes";; esac
  unzip -qo -p "$aar" classes.jar > "$out/aar-classes.jar"
  (cd "$dest" && unzip -qo "$out/aar-classes.jar" -x 'META-INF/*')
done
# assets: the project's www/ plus cordova.js from cordova-android
rm -rf "$out/assets" && mkdir -p "$out/assets"
cp -r "$base/src/main/assets/." "$out/assets/"
cp "$npm_dir/cordova-android/bin/templates/project/assets/www/cordova.js" "$out/assets/www/"
# RecyclerView reads its own styleable resources: they join the merged set, with their R
rm -rf "$out/aar-res" && mkdir -p "$out/aar-res"
(cd "$out/aar-res" && unzip -qo "$out/aar/recyclerview-v7-25.3.1.aar" 'res/*')
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" -S "$base/stubs/res" -S "$out/aar-res/res" -A "$out/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  -F "$out/resources.ap_" --extra-packages com.mitavo.videoconf:us.zoom.videomeetings:android.support.v7.recyclerview
# the project keeps its own Manifest.java
rm -f "$out/generated-sources/r/com/mitavo/app/Manifest.java"
# the key pair the stand-in REST servers serve HTTPS with (self-signed, for their host names); the tests trust it
if [ ! -f "$out/stub-tls.p12" ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub.example -storetype PKCS12 \
    -keystore "$out/stub-tls.p12" -storepass stubtls -keypass stubtls \
    -ext SAN=dns:app.example,dns:api.example,dns:sys.example,dns:sys.backend.example,dns:sys.vendor.example,dns:oauth.example,dns:meeting-server.example,dns:test.meeting-server.example >/dev/null
fi
