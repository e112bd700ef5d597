# Unpacks the AARs Maven copied to target/aar, runs Debian's aapt and writes R classes and Robolectric's test config.
import glob, os, re, subprocess, zipfile

T = 'target'
MANIFEST = 'src/main/AndroidManifest.xml'
app = re.search(r'package="([^"]+)"', open(MANIFEST).read()).group(1)
res, pkgs = [], set()
for scope, out in (('compile', 'classes'), ('test', 'test-classes')):
    for aar in sorted(glob.glob(f'{T}/aar/{scope}/*.aar')):
        d = f'{T}/aar-x/{os.path.basename(aar)[:-4]}'
        if not os.path.isdir(d):
            zipfile.ZipFile(aar).extractall(d)
            for jar in glob.glob(d + '/classes.jar') + glob.glob(d + '/libs/*.jar'):
                zipfile.ZipFile(jar).extractall(f'{T}/{out}')
            for f in glob.glob(d + '/res/*/*.xml'):
                s = t = open(f, encoding='utf-8').read()
                if '/values' in f:
                    s = re.sub(r'<id (name="[^"]*")\s*/>', r'<item type="id" \1/>', s)
                    s = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r' format="[^"]*"', '', m.group(0)), s)
                elif '/layout' in f:
                    s = s.replace('"@id/', '"@+id/')
                if s != t:
                    open(f, 'w', encoding='utf-8').write(s)
        if scope == 'compile':
            pkgs.add(re.search(r'package="([^"]+)"', open(d + '/AndroidManifest.xml').read()).group(1))
            if os.path.isdir(d + '/res'):
                res += ['-S', d + '/res']

gen = f'{T}/generated-sources/r'
os.makedirs(gen, exist_ok=True)
assets = ['-A', 'src/main/assets'] if os.path.isdir('src/main/assets') else []
subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST,
                '-I', '/usr/share/android-framework-res/framework-res.apk', '-S', 'src/main/res'] + res + assets
               + ['-J', gen, '-F', f'{T}/resources.ap_'], check=True)

# App R: inner classes non-final so each library's R can extend them (the JVM finds the fields in the superclass).
r = f'{gen}/{app.replace(".", "/")}/R.java'
s = open(r).read().replace('public static final class', 'public static class')
open(r, 'w').write(s)
kinds = re.findall(r'public static class (\w+)', s)
for p in pkgs - {app}:
    os.makedirs(f'{gen}/{p.replace(".", "/")}', exist_ok=True)
    body = ''.join(f'  public static class {k} extends {app}.R.{k} {{}}\n' for k in kinds)
    open(f'{gen}/{p.replace(".", "/")}/R.java', 'w').write(f'package {p};\npublic final class R {{\n{body}}}\n')

os.makedirs(f'{T}/test-classes/com/android/tools', exist_ok=True)
open(f'{T}/test-classes/com/android/tools/test_config.properties', 'w').write(
    f'android_merged_manifest={os.path.abspath(MANIFEST)}\n'
    f'android_resource_apk={os.path.abspath(T + "/resources.ap_")}\n'
    f'android_custom_package={app}\n')
