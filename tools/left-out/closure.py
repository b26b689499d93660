# bad = files with missing imports + extra bad list; propagate to dependents; write left-out.txt
import json, os, sys, collections
ROOT=os.getcwd(); LO=os.path.join(ROOT,'target/lo')
deps=json.load(open(os.path.join(LO,'deps.json')))
miss=json.load(open(os.path.join(LO,'missing.json')))['missing']
bad=set(k for k in miss if k.startswith('src:'))
extra=os.path.join(LO,'extra_bad.txt')
if os.path.exists(extra):
    bad|=set('src:'+l.strip() for l in open(extra) if l.strip())
rev=collections.defaultdict(set)
for k,ds in deps.items():
    for d in ds: rev[d].add(k)
keep=[]   # entries with a comment stay as they are (a reason to stay out, e.g. a second copy)
lofile=os.path.join(ROOT,'left-out.txt')
import fnmatch
if os.path.exists(lofile):
    for l in open(lofile):
        if '#' in l and l.split('#',1)[0].strip():
            keep.append(l.rstrip('\n'))
keepents=[l.split('#',1)[0].strip() for l in keep]
def kept(f):
    for e in keepents:
        if e.endswith('/') and f.startswith(e): return True
        if '*' in e and fnmatch.fnmatch(f,e): return True
        if f==e: return True
    return False
# deliberately left-out files (a second copy of a class) are out, but nothing that names their
# class waits on them: the name is the kept copy's
keptset=set(k for k in deps if k.startswith('src:') and kept(k[4:]))
stack=list(bad-keptset)
bad|=keptset
while stack:
    x=stack.pop()
    for y in rev[x]:
        if y.startswith('src:') and y not in bad:
            bad.add(y); stack.append(y)
allf=[k for k in deps if k.startswith('src:')]
good=[k for k in allf if k not in bad]
print('good',len(good),'bad',len(bad))
# write left-out: collapse dirs fully bad
badrel=set(k[4:] for k in bad)
allrel=set(k[4:] for k in allf)
dirs=collections.defaultdict(set)
for f in allrel:
    parts=f.split('/')
    for i in range(1,len(parts)):
        dirs['/'.join(parts[:i])+'/'].add(f)
out=[]; covered=set()
for d in sorted(dirs, key=lambda d:(d.count('/'),d)):
    if any(d.startswith(c) for c in covered): continue
    if dirs[d]<=badrel:
        out.append(d); covered.add(d)
for f in sorted(badrel):
    if not any(f.startswith(c) for c in covered): out.append(f)
out=[o for o in out if not (kept(o) if not o.endswith('/') else any(o==e for e in keepents))]
open(os.path.join(ROOT,'left-out.txt'),'w').write(''.join(k+'\n' for k in keep)+'\n'.join(sorted(o.replace('$$','*') for o in out))+'\n')
print('entries',len(out))
