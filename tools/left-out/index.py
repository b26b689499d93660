# Library class index: every class in the compile class path (jars) and in the unpacked AARs.
import zipfile, os, sys, json, glob
ROOT=os.getcwd()
cp=open(os.path.join(ROOT,'target/lo/cp.txt')).read().strip().split(':')
cp+=glob.glob(os.path.join(ROOT,'target/aar/*/classes.jar'))+glob.glob(os.path.join(ROOT,'target/aar/*/libs/*.jar'))
classes=set()
for j in cp:
    if j.endswith('.jar') and os.path.exists(j):
        try:
            for nm in zipfile.ZipFile(j).namelist():
                if nm.endswith('.class') and 'module-info' not in nm:
                    classes.add(nm[:-6].replace('/','.').replace('$','.'))
        except Exception as e: print(e,file=sys.stderr)
json.dump({'classes':sorted(classes)},open(os.path.join(ROOT,'target/lo/libindex.json'),'w'))
print('library classes',len(classes))
