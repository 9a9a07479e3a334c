#!/usr/bin/env python3
# Builds the asset studentDB (Room database "studentDB", version 3) beside this file:
# schema and reference rows from studentDB.sql, kinship rows derived here from the terms of
# app/kinship/KinshipResolver.java and the relation codes of RelativeName.queryRelation.
# Run: python3 src/main/assets/studentDB.py
import os
import re
import sqlite3

here = os.path.dirname(os.path.abspath(__file__))
java = os.path.join(here, '..', 'java')
resolver = open(os.path.join(java, 'app/kinship/KinshipResolver.java'), encoding='utf-8').read()
relative = open(os.path.join(java, 'com/jallevel/pigpigcalculator/RelativeName.java'), encoding='utf-8').read()

# KinshipResolver: comma-separated step path -> term, e.g. "f,ob" -> 伯父
terms = dict(re.findall(r'termNames\.put\("([^"]+)","([^"]+)"\)', resolver))
# RelativeName: button term -> code letter, e.g. 哥哥 -> o (the order of its replaceAll chain)
codes = re.findall(r'replaceAll\("(\w\w)", "(\w)"\)', relative)
# code letter -> KinshipResolver step: the one-step path whose term is the button's (哥哥 -> ob);
# 妻子/丈夫 have no such term there (老婆/老公), their letters w/h are the steps themselves
step = {}
for name, letter in codes:
    step[letter] = next((p for p, t in terms.items() if ',' not in p and t == name), letter)


def term_of(path):
    # older/younger brother or sister of a relative: KinshipResolver names them xb/xs
    alias = ','.join({'ob': 'xb', 'lb': 'xb', 'os': 'xs', 'ls': 'xs'}.get(s, s) for s in path.split(','))
    # a cousin is named only with an age mark, older (&o) or younger (&l): both, "f,xb,s" -> 堂哥/堂弟
    marked = '/'.join(t for t in (terms.get(alias + '&o'), terms.get(alias + '&l')) if t)
    return terms.get(path) or terms.get(alias) or marked or None


# walk from "自己" (what RelativeName shows for "我"): row key = shown term + code letter,
# row term = the term one more step leads to; one-step terms are the button terms
rows = {}
queue = [('', '自己')]
seen = {'自己'}
while queue:
    path, shown = queue.pop(0)
    for name, letter in codes:
        nxt = path + ',' + step[letter] if path else step[letter]
        found = term_of(nxt) if path else name
        if found is None or shown + letter in rows:
            continue
        rows[shown + letter] = found
        if found not in seen:
            seen.add(found)
            queue.append((nxt, found))

out = os.path.join(here, 'studentDB')
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.executescript(open(os.path.join(here, 'studentDB.sql'), encoding='utf-8').read())
db.executemany('INSERT INTO relative_info (`key`, term) VALUES (?, ?)', sorted(rows.items()))
db.commit()
db.execute('VACUUM')
db.close()
print('%d kinship rows, written %s' % (len(rows), out))
