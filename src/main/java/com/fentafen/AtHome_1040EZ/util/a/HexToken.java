package com.fentafen.AtHome_1040EZ.util.a;

class HexToken extends MaskToken
{
    HexToken(MaskFormatter formatter)
    {
        super(formatter);
    }

    @Override
    public boolean isAllowed(char value)
    {
        // 0-9, a-f or A-F, then the formatter's valid and invalid lists; case is kept.
        return Character.digit(value, 16) != -1 && super.isAllowed(value);
    }
}
