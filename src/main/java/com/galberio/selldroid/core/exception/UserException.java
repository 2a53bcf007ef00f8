package com.galberio.selldroid.core.exception;

// wyjatki z komunikatem dla uzytkownika w toString()
public abstract class UserException extends Exception {}
