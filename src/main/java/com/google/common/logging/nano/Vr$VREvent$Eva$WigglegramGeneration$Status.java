package com.google.common.logging.nano;

/**
 * An enum field read by number: its messages keep a value of 0 to 2 as this type and store any
 * other number as an unknown field. The value names are not known, only their numbers.
 */
public enum Vr$VREvent$Eva$WigglegramGeneration$Status {
  VALUE_0(0),
  VALUE_1(1),
  VALUE_2(2);

  private final int number;

  Vr$VREvent$Eva$WigglegramGeneration$Status(int number) {
    this.number = number;
  }

  public final int getNumber() {
    return number;
  }

  /** The value with the given number, or null where no value has it. */
  public static Vr$VREvent$Eva$WigglegramGeneration$Status forNumber(int number) {
    for (Vr$VREvent$Eva$WigglegramGeneration$Status value : values()) {
      if (value.number == number) {
        return value;
      }
    }
    return null;
  }
}
