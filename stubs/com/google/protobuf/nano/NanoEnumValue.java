package com.google.protobuf.nano;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the nano-protobuf annotation that marks an int field, parameter or method as holding
 * a value of the enum named by {@link #value()}. protobuf-javanano 3.1.0 (the served release) lacks it;
 * it only documents the code and changes nothing at run time.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
public @interface NanoEnumValue {
  Class<?> value();

  boolean legacy();
}
