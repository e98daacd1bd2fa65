#!/usr/bin/env python3
"""Writes the game's resource files into src/main/resources/res/.

Run from anywhere:  python3 tools/makeres.py

Makes the frame sets ImageFactory loads (plain FrameSet form: byte n, then per frame
byte offX, byte offY, int pngLen, png; an optional leading 0, extraLen, extra bytes),
the bitmap font, terrain layers layer0..layer4 and object lists objects-1..objects4.
All pictures are blank placeholders: one flat colour filling each frame (the font has one
plain box per glyph). Output is deterministic; stdlib only (struct, zlib).
"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources', 'res')


def png(w, h, pixel):
    """RGBA 8-bit PNG; pixel(x, y) gives 0xAARRGGBB."""
    raw = b''.join(b'\0' + b''.join(struct.pack('>I', ((p & 0xffffff) << 8) | (p >> 24))
                                    for p in (pixel(x, y) for x in range(w))) for y in range(h))

    def chunk(tag, data):
        return struct.pack('>I', len(data)) + tag + data + struct.pack('>I', zlib.crc32(tag + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def flat(w, h, rgb):
    return png(w, h, lambda x, y: 0xff000000 | rgb)


def frameset(frames, extra=None):
    """frames: list of (w, h, rgb, offX, offY); extra: optional bytes for getExtraData."""
    out = b'' if extra is None else struct.pack('>bb', 0, len(extra)) + struct.pack('>%db' % len(extra), *extra)
    out += struct.pack('>b', len(frames))
    for w, h, rgb, ox, oy in frames:
        data = flat(w, h, rgb)
        out += struct.pack('>bbi', ox, oy, len(data)) + data
    return out


def centred(n, w, h, rgb):
    return [(w, h, rgb, w // 2, h // 2)] * n


def bottom(w, h, rgb):
    return [(w, h, rgb, w // 2, h)]


ARROW_TIPS = [(6, 3), (6, 6), (3, 6), (0, 6), (0, 3), (0, 0), (3, 0), (6, 0)]  # 0 right .. 7 up-right

SETS = {
    'splash': [(120, 80, 0x204080, 60, 40)],
    'panels': [(176, 50, 0x203060, 0, 0), (176, 30, 0x203060, 0, 0), (176, 30, 0x304070, 0, 0),
               (176, 30, 0x403070, 0, 0), (176, 30, 0x202040, 0, 0)],
    'icons': [(9, 9, 0xff2020, 4, 9), (9, 9, 0x808080, 4, 9), (12, 12, 0xff8000, 0, 0),
              (12, 12, 0xc00000, 0, 0), (12, 12, 0x00a0ff, 0, 0)],
    'statusbar': [(176, 16, 0x303030, 0, 0)],
    'digits': [(6, 9, 0xffffff, 0, 0)] * 10 + [(8, 8, 0xffa000, 0, 0), (8, 8, 0x505050, 0, 0),
                                              (8, 8, 0xff3030, 0, 0), (8, 8, 0x502020, 0, 0)],
    'arrows': [(7, 7, 0xffff00, tx, ty) for tx, ty in ARROW_TIPS],
    'backdrop': [(176, 40, 0x8090a0, 0, 39)],
    'overlay': [(20, 12, 0xffe040, 0, 0)],
    'wallpaper': [(16, 16, 0x102050, 0, 0)],
    'plane': centred(4, 16, 8, 0x00c000), 'plane_w': centred(4, 16, 8, 0x006060),
    'enemy': centred(4, 16, 8, 0xd00000), 'enemy_w': centred(4, 16, 8, 0x500060),
    'bomb': centred(2, 6, 4, 0x000000), 'bomb_w': centred(2, 6, 4, 0x202060),
    'bunker0': bottom(16, 10, 0x707050), 'bunker1': bottom(24, 12, 0x606070),
    'bunker2': bottom(24, 4, 0x303030),  # last bunker set: the wreck a destroyed bunker leaves
    'building0': bottom(8, 14, 0x208020), 'building1': bottom(10, 20, 0x105010),
    'mover0': [(24, 10, 0xf0f0f0, 0, 0)], 'mover1': [(14, 6, 0xd0d0d0, 0, 0)],
}
# Turret-like sets: frame, then extra bytes (barrel pivot x, pivot y in the image, barrel length).
GUNS = {
    'turret0': (bottom(12, 8, 0x806040), (6, 1, 8)),     # ground turret, aims upward
    'turret1': (bottom(16, 8, 0x507030), (8, 1, 9)),     # tank
    'turretbase': (bottom(10, 8, 0x909090), (5, 1, 7)),  # free-standing turret
    'gunner': (bottom(20, 10, 0xa0a0c0), (10, 9, 8)),    # moving gun (airship), aims downward
}


def font():
    first, last, ch, cell = 32, 90, 8, 6
    rows = [0xffffff, 0xffff00, 0x808080, 0xe0e0e0]  # scale 0 white, 1 highlight, 2 grey, 3 light grey
    n = last - first + 1

    def pixel(x, y):
        glyph, gx, row, gy = x // cell, x % cell, y // ch, y % ch
        if glyph == 0 or gx >= cell - 1 or gy >= 7:  # space glyph, 1-px gap, box 5x7
            return 0
        return 0xff000000 | rows[row]
    data = png(n * cell, 4 * ch, pixel)
    return (struct.pack('>hhb', first, last, ch) + struct.pack('>%dh' % (n + 1), *[cell * i for i in range(n + 1)])
            + struct.pack('>i', len(data)) + data)


# Terrain: control points (x, height) joined by straight lines; heights < 10 are under the sea.
# layer index: (tileHeight, points)
LAYERS = {
    0: (70, [(0, 34), (60, 34), (80, 44), (130, 44), (150, 30), (200, 30), (215, 6), (260, 6), (280, 28),
             (340, 28), (360, 40), (420, 40), (440, 22), (500, 22), (520, 5), (560, 5), (575, 20), (599, 20)]),
    1: (64, [(0, 4), (30, 4), (50, 24), (110, 24), (130, 40), (190, 40), (210, 20), (260, 20), (280, 6),
             (320, 6), (340, 30), (420, 30), (440, 4), (479, 4)]),
    2: (72, [(0, 5), (40, 5), (60, 30), (120, 30), (140, 50), (200, 50), (220, 36), (280, 36), (300, 8),
             (350, 8), (370, 26), (440, 26), (460, 46), (520, 46), (540, 5), (559, 5)]),
    3: (76, [(0, 6), (30, 6), (50, 20), (100, 20), (120, 44), (180, 44), (200, 60), (250, 60), (270, 40),
             (330, 40), (350, 7), (400, 7), (420, 32), (490, 32), (510, 52), (570, 52), (590, 6), (639, 6)]),
    4: (80, [(0, 5), (40, 5), (60, 24), (120, 24), (140, 48), (200, 48), (220, 66), (280, 66), (300, 42),
             (360, 42), (380, 8), (430, 8), (450, 28), (520, 28), (540, 56), (600, 56), (620, 34), (670, 34),
             (685, 5), (699, 5)]),
}
GROUND_LEVEL, TOP = 0, -300

# Objects: mission [gold time, player x, y, heading, enemy x, y, heading] + [reserve], then records
# (kind, variant, x, y, p, id). Kinds: 0 bunker (p hp), 1 tree, 2 turret/tank, 3 free turret at (x, y),
# 4 moving gun (variant hp, p speed px/s), 5 mover (p speed px/s). objects N is drawn over layer N
# (-1, the menu, over layer 0).
OBJECTS = {
    -1: ([0, 0, 0, 0, 0, 0, 0, -1], [
        (1, 0, 12, 0, 0, 0), (1, 1, 40, 0, 0, 0), (2, 1, 100, 0, 0, 0), (1, 0, 125, 0, 0, 0),
        (0, 0, 170, 0, 3, 0), (5, 0, -120, -140, 10, 0), (5, 1, 90, -120, -6, 0)]),
    0: ([150, 40, -120, 0, 560, -160, 180, 1], [  # stage 2: id 1 on even levels, id 2 on odd levels
        (2, 1, 30, 0, 0, 0), (1, 0, 52, 0, 0, 0), (0, 0, 100, 0, 4, 1), (1, 1, 122, 0, 0, 0),
        (0, 1, 175, 0, 6, 2), (4, 3, 230, -110, 6, 0), (1, 0, 290, 0, 0, 0), (2, 0, 310, 0, 0, 1),
        (1, 1, 330, 0, 0, 0), (0, 0, 390, 0, 4, 0), (3, 0, 405, -40, 0, 0), (2, 1, 470, 0, 0, 2),
        (1, 0, 490, 0, 0, 0), (5, 0, 100, -160, 8, 0), (5, 1, 400, -190, -5, 0)]),
    1: ([120, 30, -120, 0, 450, -150, 180, 0], [
        (1, 0, 60, 0, 0, 0), (0, 0, 80, 0, 3, 1), (1, 1, 100, 0, 0, 0), (1, 0, 140, 0, 0, 0),
        (0, 1, 160, 0, 5, 1), (1, 1, 180, 0, 0, 0), (2, 0, 225, 0, 0, 0), (3, 0, 250, -20, 0, 0),
        (4, 2, 300, -100, -5, 0), (1, 0, 355, 0, 0, 0), (0, 0, 380, 0, 3, 0), (2, 1, 405, 0, 0, 0),
        (5, 0, 60, -150, 9, 0), (5, 1, 300, -180, -4, 0)]),
    2: ([130, 520, -120, 180, 40, -150, 0, -1], [
        (1, 0, 68, 0, 0, 0), (0, 0, 90, 0, 4, 0), (3, 0, 112, -30, 0, 0), (1, 1, 148, 0, 0, 0),
        (2, 0, 170, 0, 0, 1), (1, 0, 192, 0, 0, 0), (1, 1, 228, 0, 0, 0), (0, 1, 250, 0, 6, 1),
        (1, 0, 272, 0, 0, 0), (4, 3, 320, -115, 5, 0), (1, 1, 380, 0, 0, 0), (0, 0, 400, 0, 4, 0),
        (2, 1, 425, 0, 0, 0), (1, 0, 466, 0, 0, 0), (2, 1, 490, 0, 0, 1), (1, 1, 512, 0, 0, 0),
        (5, 0, 200, -170, 7, 0)]),
    3: ([140, 40, -130, 0, 600, -170, 180, 2], [
        (1, 0, 55, 0, 0, 0), (2, 1, 70, 0, 0, 0), (1, 1, 90, 0, 0, 0), (1, 0, 130, 0, 0, 0),
        (2, 0, 150, 0, 0, 1), (4, 3, 150, -120, 6, 0), (1, 1, 170, 0, 0, 0), (1, 0, 210, 0, 0, 0),
        (0, 1, 225, 0, 6, 1), (1, 1, 240, 0, 0, 0), (1, 0, 280, 0, 0, 0), (0, 0, 300, 0, 4, 0),
        (3, 0, 318, -40, 0, 0), (1, 1, 430, 0, 0, 0), (2, 1, 455, 0, 0, 0), (1, 0, 480, 0, 0, 0),
        (4, 4, 500, -125, -6, 0), (1, 1, 520, 0, 0, 0), (0, 0, 540, 0, 5, 1), (1, 0, 560, 0, 0, 0),
        (5, 0, 320, -180, 6, 0), (5, 1, 100, -150, -8, 0)]),
    4: ([150, 40, -130, 0, 660, -170, 180, 1], [
        (1, 0, 68, 0, 0, 0), (0, 0, 90, 0, 4, 0), (3, 0, 110, -24, 0, 0), (1, 1, 148, 0, 0, 0),
        (0, 1, 170, 0, 5, 0), (1, 0, 192, 0, 0, 0), (1, 1, 228, 0, 0, 0), (0, 1, 250, 0, 6, 1),
        (1, 0, 272, 0, 0, 0), (1, 1, 310, 0, 0, 0), (2, 0, 330, 0, 0, 1), (1, 0, 352, 0, 0, 0),
        (4, 4, 420, -115, 5, 0), (2, 0, 465, 0, 0, 0), (0, 0, 490, 0, 4, 1), (1, 1, 510, 0, 0, 0),
        (1, 0, 548, 0, 0, 0), (2, 1, 570, 0, 0, 1), (1, 1, 592, 0, 0, 0), (1, 0, 628, 0, 0, 0),
        (2, 1, 645, 0, 0, 0), (1, 1, 662, 0, 0, 0), (5, 0, 150, -170, 8, 0), (5, 1, 500, -150, -6, 0)]),
}


def heights(points):
    h = []
    for (x0, h0), (x1, h1) in zip(points, points[1:]):
        h += [h0 + (h1 - h0) * (x - x0) // (x1 - x0) for x in range(x0, x1)]
    return h + [points[-1][1]]


def layer(index):
    th, pts = LAYERS[index]
    h = heights(pts)
    assert len(h) == pts[-1][0] + 1 and all(0 <= v <= min(th, 127) for v in h)
    return struct.pack('>h%db' % len(h), len(h), *h) + struct.pack('>hhh', th, GROUND_LEVEL, TOP)


def objects(index):
    mission, recs = OBJECTS[index]
    h = heights(LAYERS[max(index, 0)][1])
    for kind, var, x, y, p, oid in recs:  # ground objects stand on land; free turrets on the surface
        if kind <= 3:
            assert min(h[max(x - 8, 0):x + 9]) >= 10, (index, x)
        if kind == 3:
            assert y == -h[x], (index, x, -h[x])
        if kind == 4:
            assert y + max(h) < -20, (index, x)
    recs = sorted(recs, key=lambda r: (r[0] == 5, r[2]))  # sprites in x order, movers last
    out = struct.pack('>8h', *mission) + struct.pack('>h', len(recs))
    return out + b''.join(struct.pack('>bbhhhb', *r) for r in recs)


def main():
    os.makedirs(OUT, exist_ok=True)
    files = {name: frameset(frames) for name, frames in SETS.items()}
    files.update({name: frameset(frames, extra) for name, (frames, extra) in GUNS.items()})
    files['font'] = font()
    files.update({'layer%d' % i: layer(i) for i in LAYERS})
    files.update({'objects%d' % i: objects(i) for i in OBJECTS})
    for name, data in sorted(files.items()):
        with open(os.path.join(OUT, name), 'wb') as f:
            f.write(data)
    print('wrote %d files to %s' % (len(files), os.path.normpath(OUT)))


if __name__ == '__main__':
    main()
