package com.evdeto.redenvelopegreeting.info;

/**
 * A page of the greetings the user sent, with the key/val line of its header: read exactly as
 * ReceiveGreetingSheetInfo reads the received ones (its parser serves both).
 */
public class SendGreetingSheetInfo extends ReceiveGreetingSheetInfo {
}
