package com.elvalio.itelmobiledialer.sms;

// A number an SMS is sent to, with the contact name ("" when unknown).
final class Recipient {
    final String name;
    final String number;

    Recipient(String number) {
        this("", number);
    }

    Recipient(String name, String number) {
        this.name = name;
        this.number = number;
    }
}
