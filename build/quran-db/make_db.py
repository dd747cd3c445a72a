#!/usr/bin/env python3
"""Builds src/main/assets/quran.db from the .sql files in this folder, in name order
(00_schema.sql first, then any rows), and the Quran tables' rows from the npm packages quran-json
and quran-meta (quran_data.mjs, with node). Install those into a scratch folder outside the repo
(npm install quran-json quran-meta) and pass its node_modules:
    python3 build/quran-db/make_db.py <scratch>/node_modules"""
import glob
import os
import sqlite3
import subprocess
import sys

here = os.path.dirname(os.path.abspath(__file__))
target = os.path.join(here, "..", "..", "src", "main", "assets", "quran.db")
quran_rows = subprocess.run(["node", os.path.join(here, "quran_data.mjs"), sys.argv[1], "sql"],
                            check=True, capture_output=True, text=True).stdout

if os.path.exists(target):
    os.remove(target)
db = sqlite3.connect(target)
for sql in sorted(glob.glob(os.path.join(here, "*.sql"))):
    with open(sql, encoding="utf-8") as f:
        db.executescript(f.read())
db.executescript(quran_rows)
db.commit()
db.execute("VACUUM")
db.close()
