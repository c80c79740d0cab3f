#!/usr/bin/env python3
"""Android steps of the Maven build (no Gradle here).

  aars <aars/target>  unzip each copied AAR, put its classes into the module's classes, note its package
  app  <app/target>   copy the libraries' res with aapt1 fixes, run aapt (R for every package + the resource apk),
                      and stage the sources of src/main/java and stubs/libs not named in app/sources-excluded.txt
"""
import glob, os, re, shutil, subprocess, sys, zipfile

APP = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(APP)
SRC = os.path.join(ROOT, "src", "main")


def aars(target):
    out, classes = os.path.join(target, "aars"), os.path.join(target, "classes")
    os.makedirs(classes, exist_ok=True)
    rows = []
    for aar in sorted(glob.glob(os.path.join(target, "aar-files", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(out, name)
        if not os.path.isdir(dest):
            zipfile.ZipFile(aar).extractall(dest)
            jars = [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar"))
            for jar in filter(os.path.exists, jars):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        if n.endswith("/") or n == "META-INF/MANIFEST.MF" or re.match(r"META-INF/.*\.(SF|RSA|DSA)$", n):
                            continue
                        z.extract(n, classes)
        manifest = open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()
        pkg = re.search(r'package="([^"]+)"', manifest).group(1)
        rows.append(f"{name}\t{pkg}\t{int(os.path.isdir(os.path.join(dest, 'res')))}")
    open(os.path.join(target, "aar-packages.txt"), "w").write("\n".join(rows) + "\n")


def fix_values(text):
    # aapt1 can't read these newer forms; each rewrite keeps the meaning
    text = re.sub(r'<attr ([^>]*)name="(android:[^"]+)"([^>]*)>',
                  lambda m: re.sub(r'\s*format="[^"]*"', "", f'<attr {m.group(1)}name="{m.group(2)}"{m.group(3)}>'), text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+)</dimen>', r'<item name="\1" type="dimen" format="float">\2</item>', text)
    return text


def lib_res(aars_target, target):
    out = os.path.join(target, "libres")
    rows = [l.split("\t") for l in open(os.path.join(aars_target, "aar-packages.txt")).read().split("\n") if l]
    macros, dirs = {}, []
    for name, pkg, has_res in rows:
        if has_res == "1":
            for f in glob.glob(os.path.join(aars_target, "aars", name, "res", "values*", "*.xml")):
                for m, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
                    macros[m] = v
    for name, pkg, has_res in rows:
        if has_res != "1":
            continue
        src, dest = os.path.join(aars_target, "aars", name, "res"), os.path.join(out, name)
        if not any(files for _, _, files in os.walk(src)):
            continue
        dirs.append(dest)
        if os.path.isdir(dest):
            continue
        for d, _, files in os.walk(src):
            for f in files:
                s = os.path.join(d, f)
                t = os.path.join(dest, os.path.relpath(s, src))
                os.makedirs(os.path.dirname(t), exist_ok=True)
                if f.endswith(".xml"):
                    text = open(s, encoding="utf-8").read()
                    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
                    text = re.sub(r"@macro/([A-Za-z0-9_]+)", lambda m: macros[m.group(1)], text)
                    if os.path.basename(d).startswith("values"):
                        text = fix_values(text)
                    open(t, "w", encoding="utf-8").write(text)
                else:
                    shutil.copyfile(s, t)
    return rows, dirs


def app(target):
    aars_target = os.path.join(ROOT, "aars", "target")
    rows, dirs = lib_res(aars_target, target)
    res_dirs = ([os.path.join(SRC, "res")] if os.path.isdir(os.path.join(SRC, "res")) else []) + dirs
    ids = set()
    for d in res_dirs:
        for f in glob.glob(os.path.join(d, "*", "*.xml")):
            ids.update(re.findall(r"@\+id/([A-Za-z0-9_.]+)", open(f, encoding="utf-8", errors="replace").read()))
    idsdir = os.path.join(target, "libres-ids", "values")
    os.makedirs(idsdir, exist_ok=True)
    open(os.path.join(idsdir, "ids.xml"), "w").write(
        "<resources>\n" + "".join(f'  <item type="id" name="{i}"/>\n' for i in sorted(ids)) + "</resources>\n")
    rdir = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    packages = sorted({pkg for _, pkg, _ in rows} | {"com.evretro.nutritiontool"})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(SRC, "AndroidManifest.xml"), "-I", os.path.join(target, "framework", "android-all-14.jar"),
           "-J", rdir, "-F", os.path.join(target, "app-res.apk"), "--extra-packages", ":".join(packages)]
    for d in res_dirs + [os.path.dirname(idsdir)]:
        cmd += ["-S", d]
    if os.path.isdir(os.path.join(SRC, "assets")):
        cmd += ["-A", os.path.join(SRC, "assets")]
    subprocess.run(cmd, check=True)
    # The sources hold com.evretro.mobile.Manifest (the permission the manifest declares) themselves.
    os.remove(os.path.join(rdir, "com", "evretro", "mobile", "Manifest.java"))
    add_navigation(rdir)
    stage(target)


def add_navigation(rdir):
    # Debian's aapt refuses res/navigation, so the navigation graphs stand in res/xml. The code reads
    # R.navigation.<graph>: add to com.evretro.mobile.R a class navigation whose fields are the R.xml
    # ids of the res/xml files whose root element is <navigation>.
    import xml.etree.ElementTree as ET
    xmldir = os.path.join(SRC, "res", "xml")
    graphs = sorted(f[:-4] for f in (os.listdir(xmldir) if os.path.isdir(xmldir) else [])
                    if f.endswith(".xml") and ET.parse(os.path.join(xmldir, f)).getroot().tag == "navigation")
    r = os.path.join(rdir, "com", "evretro", "mobile", "R.java")
    text = open(r, encoding="utf-8").read().rstrip()
    fields = "".join(f"        public static final int {g} = xml.{g};\n" for g in graphs)
    open(r, "w", encoding="utf-8").write(text[:-1] + "    public static final class navigation {\n" + fields + "    }\n}\n")


def stage(target):
    excluded = set()
    for line in open(os.path.join(APP, "sources-excluded.txt"), encoding="utf-8"):
        if line.strip() and not line.startswith("#"):
            excluded.add(line.split("\t")[0].strip())
    for tree, staged in ((os.path.join(SRC, "java"), "staged"), (os.path.join(ROOT, "stubs", "libs"), "staged-stubs")):
        staged = os.path.join(target, staged)
        shutil.rmtree(staged, ignore_errors=True)
        os.makedirs(staged)
        for d, _, files in os.walk(tree):
            for f in files:
                s = os.path.join(d, f)
                if os.path.relpath(s, ROOT) in excluded or not f.endswith((".java", ".kt")):
                    continue
                t = os.path.join(staged, os.path.relpath(s, tree))
                os.makedirs(os.path.dirname(t), exist_ok=True)
                os.symlink(s, t)


if __name__ == "__main__":
    {"aars": aars, "app": app}[sys.argv[1]](sys.argv[2])
