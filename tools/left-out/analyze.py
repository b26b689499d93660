# text scan: which project files can't compile because of missing imports (transitively)
import os, re, json, sys, collections
ROOT=os.getcwd()
LO=os.path.join(ROOT,'target/lo')
SRC=os.path.join(ROOT,'src/main/java')
idx=json.load(open(os.path.join(LO,'libindex.json')))
libc=set(idx['classes'])
# packages with only R classes (generated) are not library packages
rpk=collections.Counter(); allpk=collections.Counter()
for c in libc:
    pk=c.rsplit('.',1)[0]
for c in libc:
    parts=c.split('.')
# R-only packages:
nonr=set()
for c in libc:
    segs=c.split('.')
    if 'R' in segs: continue
    for i in range(1,len(segs)):
        nonr.add('.'.join(segs[:i]))
libprefix=nonr  # all prefixes of real library classes
stubdir=os.path.join(ROOT,'stubs')
files={}
decl_re=re.compile(r'^\s*(?:@\S+\s+)*(?:(?:public|private|internal|protected|data|sealed|abstract|open|enum|annotation|inline|value|inner|final|static|expect|actual|const|suspend|operator|infix|tailrec|external|override|lateinit|fun interface)\s+)*(?:class|interface|object|typealias|fun|val|var|@interface|enum class|record)\s+(?:<[^>]*>\s*)?(?:[A-Za-z_][\w.]*(?:<(?:[^<>]|<(?:[^<>]|<[^<>]*>)*>)*>)?\??\.)?([A-Za-z_]\w*)', re.M)
top_re=re.compile(decl_re.pattern.replace(r'^\s*','^',1), re.M)  # top-level declarations only
def scan(root, tag):
    for dp,dn,fn in os.walk(root):
        for f in fn:
            if not f.endswith(('.kt','.java')): continue
            p=os.path.join(dp,f); rel=os.path.relpath(p,root)
            t=open(p,encoding='utf-8',errors='replace').read()
            m=re.search(r'^\s*package\s+([\w.`]+)',t,re.M)
            pk=m.group(1).replace('`','') if m else ''
            imps=re.findall(r'^\s*import\s+(?:static\s+)?([\w.`]+)(?:\.\*)?(\s+as\s+\w+)?\s*;?\s*$',t,re.M)
            star=re.findall(r'^\s*import\s+(?:static\s+)?([\w.`]+)\.\*',t,re.M)
            names=set(decl_re.findall(t)); names.add(f.split('.')[0])
            if f.endswith('.kt'):  # the facade class of top-level declarations, as Java imports it
                jn=re.search(r'^@file:JvmName\("(\w+)"\)',t,re.M)
                names.add(jn.group(1) if jn else f.split('.')[0]+'Kt')
            files[(tag,rel)]=dict(pkg=pk,imps=[i[0].replace('`','') for i in imps],star=[s.replace('`','') for s in star],names=names,top=set(top_re.findall(t))|{f.split('.')[0]},text=t)
scan(SRC,'src')
if os.path.isdir(stubdir): scan(stubdir,'stub')
defs=collections.defaultdict(set)   # fqn -> files
projpk=set()
for k,v in files.items():
    projpk.add(v['pkg'])
    for n in v['names']: defs[v['pkg']+'.'+n].add(k)
def resolve(imp):
    if imp.startswith(("java.","javax.","kotlin.","jdk.")): return "lib",()

    if imp in defs: return 'proj', defs[imp]
    if imp in libc: return 'lib', ()
    # nested: a.b.C.D -> a.b.C
    segs=imp.split('.')
    for i in range(len(segs)-1,0,-1):
        pre='.'.join(segs[:i])
        if pre in defs: return 'proj', defs[pre]
        if pre in libc: return 'lib', ()
    pk='.'.join(segs[:-1])
    if pk in libprefix and pk not in projpk: return 'lib', ()   # top-level fun of a library
    if segs[-1]=='R' or (len(segs)>1 and segs[-2]=='R'): return 'lib',()
    if imp.split('.')[0] in ('java','javax','kotlin','kotlinx','android','androidx','org','dalvik') and pk in libprefix: return 'lib',()
    return 'missing', ()
deps={}; missing=collections.defaultdict(set)
for k,v in files.items():
    d=set()
    for imp in v['imps']:
        st,fs=resolve(imp)
        if st=='missing': missing[k].add(imp)
        d|=set(fs)
    for s in v['star']:
        if s not in projpk and s not in libprefix and s not in libc and s not in defs: missing[k].add(s+'.*')
    d.discard(k); deps[k]=d
json.dump({'missing':{k[0]+':'+k[1]:sorted(v) for k,v in missing.items()}},open(os.path.join(LO,'missing.json'),'w'),indent=0)
# same-package deps by simple-name mention
bypk=collections.defaultdict(dict)
for k,v in files.items():
    for n in v['top']: bypk[v['pkg']].setdefault(n,set()).add(k)   # members (a companion's val) are no package names
for k,v in files.items():
    # names inside string literals and comments (e.g. class names held as strings) are no use
    code=re.sub(r'"""[\s\S]*?"""|"(?:\\.|[^"\\\n])*"','""',v['text'])
    code=re.sub(r'//[^\n]*|/\*[\s\S]*?\*/','',code)
    words=set(re.findall(r'\b[A-Z]\w*\b',code))
    for n,fs in bypk[v['pkg']].items():
        if n in words: deps[k]|=fs-{k}
pickle_out={ (k[0]+':'+k[1]):sorted(a[0]+':'+a[1] for a in d) for k,d in deps.items()}
json.dump(pickle_out,open(os.path.join(LO,'deps.json'),'w'))
print('files',len(files),'with missing imports',len(missing))
cnt=collections.Counter(i for s in missing.values() for i in s)
for i,c in cnt.most_common(40): print(c,i)
