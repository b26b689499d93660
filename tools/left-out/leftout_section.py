# README "Left out of the build" section: per part, how many first-commit files are out and the
# classes (unresolved imports) that most of them wait on, directly or through other left-out files.
import json, re, collections, fnmatch, subprocess, os
LO='target/lo'
miss=json.load(open(f'{LO}/missing.json'))['missing']
deps=json.load(open(f'{LO}/deps.json'))
extra=set(l.strip() for l in open(f'{LO}/extra_bad.txt') if l.strip())
pats=[l.split('#',1)[0].strip() for l in open('left-out.txt') if l.split('#',1)[0].strip()]
keeps=[l.rstrip() for l in open('left-out.txt') if '#' in l and l.split('#',1)[0].strip()]
def out(f):
    for e in pats:
        if e.endswith('/') and f.startswith(e): return True
        if '*' in e and fnmatch.fnmatch(f,e): return True
        if f==e: return True
    return False
parts=[]
for line in open(os.path.join(os.getcwd(),'..','shared','PARTS.md')):
    m=re.match(r'\| ([A-Z]) \| \d+ \| \d+ \| ([^|]*) \| (.*) \|$', line.strip())
    if m: parts.append((m.group(1), m.group(2).strip(), re.findall(r'`([^`]+)`', m.group(3))))
def part(f):
    best,bl=None,-1
    for code,_,pres in parts:
        for p in pres:
            if p=='*TOP*':
                if '/' in f and f.split('/')[0] not in ('com','cn','app') and bl<0: best,bl=code,0
            elif f.startswith(p) and len(p)>bl: best,bl=code,len(p)
    return best
# root causes per file: own missing imports / compile errors, else those of the left-out files it uses
memo={}
def causes(f, stack=()):
    if f in memo: return memo[f]
    k='src:'+f; c=set(miss.get(k,[]))
    if f in extra: c.add('compile errors in '+f.rsplit('/',1)[-1])
    if not c and f not in stack:
        for d in deps.get(k,[]):
            if d.startswith('src:') and out(d[4:]) and d[4:] not in stack:
                c|=causes(d[4:], stack+(f,))
                if len(c)>20: break
    memo[f]=c; return c
root=subprocess.run(['git','rev-list','--max-parents=0','HEAD'],capture_output=True,text=True).stdout.split()[-1]
files=[l[len('src/main/java/'):] for l in subprocess.run(['git','ls-tree','-r','--name-only',root,'src/main/java'],capture_output=True,text=True).stdout.split()]
byp=collections.defaultdict(list)
for f in files:
    if os.path.exists('src/main/java/'+f) and out(f): byp[part(f)].append(f)
print('## Left out of the build\n')
print('`left-out.txt` names the files that do not compile yet. Each is out because it uses a class that no')
print('file or stand-in holds yet (or one whose members do not match its callers), or uses another')
print('left-out file. Per part, the number of first-commit files still out and the missing classes most')
print('of them wait on, directly or through the files they use:\n')
for code,name,_ in parts:
    fs=byp.get(code,[])
    if not fs: continue
    cnt=collections.Counter()
    for f in fs:
        for c in causes(f): cnt[c]+=1
    top=', '.join(f'`{c}`' for c,_ in cnt.most_common(6))
    print(f'- Part {code} ({name}), {len(fs)} files: {top}.')
if keeps:
    print('\nLeft out on purpose:')
    for k in keeps:
        f,why=k.split('#',1); print(f'- `{f.strip()}`: {why.strip()}')
