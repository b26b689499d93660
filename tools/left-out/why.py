# why.py FILE... : trace why left-out files are out: root causes (missing imports / compile errors) in their left-out dep closure
import json, os, sys, re, collections
LO='target/lo'
deps=json.load(open(f'{LO}/deps.json')); miss=json.load(open(f'{LO}/missing.json'))['missing']
errs=collections.defaultdict(list)
for l in open(f'{LO}/errors-all.txt', errors='replace'):
    m=re.search(r'kept-src/(\S+?):(\d+):\d+ (.*)', l) or re.search(r'kept-src/(\S+?\.java):\[(\d+),\d+\] (.*)', l)
    if m: errs['src:'+m.group(1)].append(m.group(3)[:110])
lo=set()
for l in open('left-out.txt'):
    e=l.split('#',1)[0].strip()
    if e: lo.add('src:'+e)
def out(f): return f in lo or any(x.endswith('/') and f.startswith(x) for x in lo)
roots=collections.Counter(); seen=set(); stack=['src:'+a for a in sys.argv[1:]]
causes={}
while stack:
    f=stack.pop()
    if f in seen: continue
    seen.add(f)
    if not out(f): continue
    if f in miss: causes[f]=('missing', miss[f])
    elif f in errs: causes[f]=('errors', sorted(set(errs[f]))[:4])
    for d in deps.get(f,[]):
        if out(d): stack.append(d)
print(len(seen), 'files in left-out closure;', len(causes), 'with own causes')
for f,(k,v) in sorted(causes.items()):
    print(f[4:], k, v if k=='missing' else '', sep=' | ')
    if k=='errors':
        for e in v: print('     ', e)
