package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * The connection to the mobile money server, and the messages exchanged over it.
 */
final class DataTransferConnector {

    // A transfer as the user filled it in, shown on the confirmation page.
    static final class TransferRequest {
        String transactionType = "";
        String accountType = "";
        String transactionNumber = "";
        String amount = "";
        String notificationNumber = "";
        String countryCode = "";
    }

    // The server's answer to an amount request: its result code and the costs to confirm.
    static final class AmountResponse {
        String code = "";
        String message = "";
        String totalCost = "";
        String smsCost = "";

        void clear() {
            this.code = "";
            this.message = "";
            this.totalCost = "";
            this.smsCost = "";
        }
    }

    // The number and amount of the transfer being submitted; the number is "" for a status check.
    static final class TransferDetails {
        String number = "";
        String amount = "";

        void clear() {
            this.number = "";
            this.amount = "";
        }
    }

    // The server's answer to a transfer or a status request.
    static final class TransferResult {
        String transactionId = "";
        String status = "";
        String message = "";
    }

    // The currency the amounts are given in.
    static final class Currency {
        String code = "";
    }

    static void sendCountryRequest(DataTransferConnector connector, String[] countries, String username, String password) {
    }

    static void sendPendingRequest(DataTransferConnector connector, String username, String password) {
    }

    static void sendAmountRequest(DataTransferConnector connector, String username, String password, String serviceId,
            String country, String amount, String number, String extraInfo) {
    }
}
