package com.dranono.pay1distributor.UI.onewallet;

/**
 * One group of the wallet's account history (key = its heading, e.g. a date): the total topped up
 * (incoming), the total still pending (outgoing), and its entries as JSON array text (history).
 */
public class OneWalletAccountHistroryData {

    private final String key;
    private final int incoming;
    private final int outgoing;
    private final String history;

    public OneWalletAccountHistroryData(String key, int incoming, int outgoing, String history) {
        this.key = key;
        this.incoming = incoming;
        this.outgoing = outgoing;
        this.history = history;
    }

    public String getKey() {
        return key;
    }

    public int getIncoming() {
        return incoming;
    }

    public int getOutgoing() {
        return outgoing;
    }

    public String getHistory() {
        return history;
    }
}
