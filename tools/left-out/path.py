# path.py FROM TO-prefix : shortest dependency path (deps.json, left-out files only) from FROM to a file starting with TO-prefix
import json, sys, collections
deps=json.load(open('target/lo/deps.json'))
lo=set()
for l in open('left-out.txt'):
    e=l.split('#',1)[0].strip()
    if e: lo.add('src:'+e)
def out(f): return f in lo or any(x.endswith('/') and f.startswith(x) for x in lo)
start='src:'+sys.argv[1]; prev={start:None}; q=collections.deque([start])
while q:
    f=q.popleft()
    if f.startswith('src:'+sys.argv[2]):
        p=[]
        while f: p.append(f[4:]); f=prev[f]
        print('\n  <- '.join(p)); break
    for d in deps.get(f,[]):
        if d not in prev and out(d): prev[d]=f; q.append(d)
