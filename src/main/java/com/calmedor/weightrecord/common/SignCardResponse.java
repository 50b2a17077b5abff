package com.calmedor.weightrecord.common;

/**
 * One kind of sign card from the server's sign card config: its type and name.
 */
public class SignCardResponse {

    private int cardType;
    private String cardName;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }
}
