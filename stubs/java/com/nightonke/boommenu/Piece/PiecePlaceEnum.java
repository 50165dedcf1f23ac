// Stand-in for BoomMenu's PiecePlaceEnum: how many buttons a BoomMenuButton holds (layout attribute bmb_piecePlaceEnum, value = ordinal)
package com.nightonke.boommenu.Piece;

public enum PiecePlaceEnum {
    DOT_6_1(6);

    private final int pieceNumber;

    PiecePlaceEnum(int pieceNumber) {
        this.pieceNumber = pieceNumber;
    }

    public int pieceNumber() {
        return pieceNumber;
    }
}
