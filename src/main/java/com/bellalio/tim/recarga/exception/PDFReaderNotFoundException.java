/*
 * Marker subclass of ErrorMessageException adding no fields or constructors.
 */
package com.bellalio.tim.recarga.exception;

public class PDFReaderNotFoundException extends ErrorMessageException {}
