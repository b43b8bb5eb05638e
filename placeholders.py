#!/usr/bin/env python3
"""Writes the app's placeholder art (one solid shape each) as PNG files at build time.
Each line of the list: <res folder>/<name> <RRGGBB> <width> <height> <rect|circle>.
usage: placeholders.py LIST OUT_RES_DIR"""
import os, struct, sys, zlib


def png(path, col, w, h, shape):
    r, g, b = int(col[0:2], 16), int(col[2:4], 16), int(col[4:6], 16)
    rows = b''
    for y in range(h):
        row = b'\x00'
        for x in range(w):
            inside = shape == 'rect' or ((x - w / 2 + .5) ** 2 / (w / 2) ** 2 + (y - h / 2 + .5) ** 2 / (h / 2) ** 2) <= 1
            row += bytes([r, g, b, 255 if inside else 0])
        rows += row

    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


for line in open(sys.argv[1]):
    if not line.strip():
        continue
    name, col, w, h, shape = line.split()
    out = os.path.join(sys.argv[2], name + '.png')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    png(out, col, int(w), int(h), shape)
