#!/usr/bin/env python3
"""Builds src/main/assets/quran.db from the .sql files in this folder, in name order
(00_schema.sql first, then any rows). Run from anywhere: python3 build/quran-db/make_db.py"""
import glob
import os
import sqlite3

here = os.path.dirname(os.path.abspath(__file__))
target = os.path.join(here, "..", "..", "src", "main", "assets", "quran.db")

if os.path.exists(target):
    os.remove(target)
db = sqlite3.connect(target)
for sql in sorted(glob.glob(os.path.join(here, "*.sql"))):
    with open(sql, encoding="utf-8") as f:
        db.executescript(f.read())
db.commit()
db.execute("VACUUM")
db.close()
