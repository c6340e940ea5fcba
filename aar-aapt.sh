#!/bin/bash
# generate-sources step, after dependency:copy-dependencies put every aar into target/aar/:
# library classes into target/classes, R.java and the resource apk from aapt, and the stand-in
# backend's self-signed key (also the test JVM's trust store).
set -euo pipefail
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/tls
res=(-S src/main/res) pkgs=()
for a in $T/aar/*.aar; do
  d=${a%.aar}; unzip -qo "$a" -d "$d"
  o=$T/classes; [[ $a == */androidx.test* ]] && o=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $o; done
  [ -d "$d"/res ] && res+=(-S "$d"/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
rm -f $T/tls/standin.p12
keytool -genkeypair -noprompt -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=service.news.example \
  -ext SAN=dns:service.news.example,dns:backend.newsfeed.example,dns:service.coins-api.example,dns:api.example,dns:localhost,ip:127.0.0.1 \
  -storetype PKCS12 -keystore $T/tls/standin.p12 -storepass changeit
