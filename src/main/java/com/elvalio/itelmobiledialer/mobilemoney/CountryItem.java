package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * A country the mobile money server serves.
 */
final class CountryItem {
    private final String code;
    private final String name;

    CountryItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    final String getCode() {
        return this.code;
    }

    final String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.code;
    }
}
