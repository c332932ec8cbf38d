#!/usr/bin/env python3
"""Recomputes the pom's compiler excludes, from the worktree root:
    python3 build/update-excludes.py PART   only PART's entries are recomputed; other parts'
                                                  entries stay as the pom has them
    python3 build/update-excludes.py --all  every part's entries are recomputed
    --pending also tries the pending/ files; --park moves added files that fail to pending/
It compiles the included files plus the candidates, drops candidates with errors, repeats until
all that is left compiles, and writes the excludes grouped by part (a blank line between entries,
so that branches merge cleanly). Errors in a file that is not a candidate (an added file, or
another part's included file) stop it: fix those first. X.2.java files always stay out."""
import subprocess, re, os, sys, glob
arg = sys.argv[1] if len(sys.argv) > 1 else ''
if not arg: print(__doc__); sys.exit(2)
root = subprocess.check_output(['git', 'rev-parse', '--show-toplevel'], text=True).strip()
os.chdir(root)
parts = {}
for p in sorted(glob.glob(os.path.join(root, '..', 'shared', 'parts', '*.txt'))):
    name = os.path.basename(p)[:-4]
    for l in open(p):
        if l.startswith('src/'):
            parts[l.strip()] = name
pom = open('pom.xml').read()
current = set('src/main/java/' + f for f in re.findall(r'<exclude>([^<]*)</exclude>', pom))
out = 'target/excl'
os.makedirs(out, exist_ok=True)
if not os.path.exists(out + '/cp.txt') or os.path.getmtime(out + '/cp.txt') < os.path.getmtime('pom.xml'):
    subprocess.run(['mvn', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + out + '/cp.txt'], check=True)
# the AARs' classes only: app classes left in target/classes by an earlier build would hide errors
aarcls = out + '/aar-classes'
if not os.path.isdir(aarcls):
    for j in glob.glob('target/aar-unpacked/*/classes.jar'):
        if 'androidx.test' not in j:
            subprocess.run(['unzip', '-q', '-o', j, '-d', aarcls, '-x', 'META-INF/*'])
cp = open(out + '/cp.txt').read().strip() + ':' + aarcls
pending = set(f[len('pending/'):] for f in subprocess.check_output('find pending/src/main/java -name "*.java" 2>/dev/null; true', shell=True, text=True).split())
usepending = '--pending' in sys.argv
if usepending:
    import shutil
    for f in pending:
        if not os.path.exists(f):
            os.makedirs(os.path.dirname(f), exist_ok=True); shutil.copy('pending/' + f, f)
allsrc = subprocess.check_output('find src/main/java stubs target/generated-sources -name "*.java" 2>/dev/null; true', shell=True, text=True).split()
def candidate(f):
    if usepending and f in pending and f not in parts: return True
    return f in parts and (arg == '--all' or parts[f] == arg)
bad = set(f for f in allsrc if f.endswith('.2.java'))
bad |= set(f for f in current if not candidate(f))
parked = set()
while True:
    srcs = [f for f in allsrc if f not in bad]
    open(out + '/sources.txt', 'w').write('\n'.join(srcs))
    r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '100000', '-proc:none', '-implicit:none',
                        '-d', out + '/classes', '-cp', cp, '-sourcepath', '', '@' + out + '/sources.txt'],
                       capture_output=True, text=True)
    msgs = r.stdout + r.stderr
    errs = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error:', msgs, re.M))
    if not errs:
        break
    if '--park' in sys.argv:
        # added files (not of the first commit) that fail wait in pending/
        parked |= set(f for f in errs if f.startswith('src/main/java/') and f not in parts)
    fixed = sorted(f for f in errs if not candidate(f) and f not in parked)
    if fixed:
        print('errors in files that are not candidates (fix them first):', fixed[:30])
        print('\n'.join(l for l in msgs.splitlines() if any(l.startswith(f) for f in fixed[:5]))[:4000])
        sys.exit(1)
    bad |= errs
    print('excluding', len(errs), 'more')
for f in sorted(parked):
    os.makedirs(os.path.dirname('pending/' + f), exist_ok=True)
    if subprocess.run(['git', 'mv', '-f', f, 'pending/' + f], capture_output=True).returncode:
        os.replace(f, 'pending/' + f)
    print('parked in pending/:', f)
now = set(f for f in bad if f in parts)
groups = {}
for f in sorted(now):
    groups.setdefault(parts[f], []).append(f[len('src/main/java/'):])
lines = []
for g in sorted(set(parts.values())):
    lines.append('                        <!-- part: %s -->' % g)
    for f in groups.get(g, []):
        lines.append('')
        lines.append('                        <exclude>%s</exclude>' % f)
    lines.append('')
pom = re.sub(r'(<excludes>\n).*?\s*(</excludes>)', lambda m: m.group(1) + '\n'.join(lines) + '\n' + ' ' * 20 + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
if usepending:
    # pending files that compile stay in src/ (their pending copy goes), the others leave src/
    for f in pending:
        if f in parts: continue
        if f in bad and os.path.exists(f):
            if open(f).read() == open('pending/' + f).read(): os.remove(f)
        elif f not in bad and os.path.exists(f):
            subprocess.run(['git', 'rm', '-q', '--cached', 'pending/' + f], capture_output=True)
            subprocess.run(['git', 'add', f], capture_output=True)
            if os.path.exists('pending/' + f): os.remove('pending/' + f)
    print('pending files that came in:', len([f for f in pending if f not in bad and f not in parts]), 'of', len(pending))
mine = [f for f in parts if candidate(f)]
print('now included: %d of %d candidate files; excluded in all: %d' % (len([f for f in mine if f not in now]), len(mine), len(now)))
print('newly included:', sorted(f for f in current - now if candidate(f))[:50])
print('newly excluded:', sorted(f for f in now - current)[:50])
