#!/usr/bin/env python3
"""Pins every resource that res/ defines to its id in the committed R.java.

usage: public_xml.py R.java RES_DIR OUT_DIR
Writes OUT_DIR/values/public.xml (given to aapt as an overlay res dir): a <public> line for
each resource of R.java that RES_DIR defines, and an <item type="id"> for each id the
resources name, so that aapt builds its table with R.java's ids.
"""
import os
import re
import sys

r_java, res_dir, out_dir = sys.argv[1:4]

r_ids = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (0x[0-9a-fA-F]+);", line)
    if m and kind != "styleable":
        r_ids[(kind, m.group(1))] = m.group(2)

defined = set()   # (type, real name)
ids = set()
value_tags = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "string-array": "array", "array": "array", "integer-array": "array",
              "attr": "attr", "drawable": "drawable", "integer": "integer", "bool": "bool"}
for folder in sorted(os.listdir(res_dir)):
    base = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(res_dir, folder))):
        path = os.path.join(res_dir, folder, name)
        text = open(path, encoding="utf-8", errors="ignore").read() if name.endswith(".xml") else ""
        ids.update(re.findall(r"@\+?id/(\w+)", text))
        if base == "values":
            for tag, rname in re.findall(r"<([\w-]+)\s+name=\"([\w.]+)\"", text):
                if tag in value_tags:
                    defined.add((value_tags[tag], rname))
            ids.update(re.findall(r"<item\s+type=\"id\"\s+name=\"(\w+)\"", text))
        else:
            defined.add((base, name.split(".")[0]))

lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for kind, name in sorted(defined):
    rid = r_ids.get((kind, name.replace(".", "_")))
    if rid and name != "public":
        lines.append('    <public type="%s" name="%s" id="%s"/>' % (kind, name, rid))
for name in sorted(ids):
    if ("id", name) in r_ids:
        lines.append('    <item type="id" name="%s"/>' % name)
        lines.append('    <public type="id" name="%s" id="%s"/>' % (name, r_ids[("id", name)]))
lines.append("</resources>")
os.makedirs(os.path.join(out_dir, "values"), exist_ok=True)
with open(os.path.join(out_dir, "values", "public.xml"), "w", encoding="utf-8") as out:
    out.write("\n".join(lines) + "\n")
