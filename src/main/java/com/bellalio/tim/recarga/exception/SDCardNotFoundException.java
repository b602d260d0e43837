package com.bellalio.tim.recarga.exception;

/**
 * Dispara quando ocorre um erro genérico relacionado ao SDCard.
 */
public class SDCardNotFoundException extends ErrorMessageException {}
