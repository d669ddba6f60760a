package unnamed;

public final class GaloisField {
    /**
     * The Galois field with the primitive/irreducible polynomial 285 and the generator element 2
     */
    public static final GaloisField FIELD_256;

    /**
     * The Galois field with the primitive/irreducible polynomial 67 and the generator element 2
     */
    public static final GaloisField FIELD_64;

    static {
        new GaloisField(4201, 4096, 1);
        new GaloisField(1033, 1024, 1);
        FIELD_64 = new GaloisField(0x0043, 64, 1);
        new GaloisField(19, 16, 1);
        // Unlike the other fields built here, this one uses generator base 0.
        FIELD_256 = new GaloisField(0x011D, 256, 0);
        new GaloisField(301, 256, 1);
    }

    public final int generatorBase;
    public final FieldPolynomial zero;
    public final int[] expTable;
    public final int[] logTable;
    public final int primitive;
    public final int size;
    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;

        // expTable[i] is 2^i, reduced by the primitive polynomial whenever it reaches size. In
        // GF(256), expTable[7] = 128; doubling gives 256, so expTable[8] = 256 ^ 0x11D = 29.
        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1; // x = x * 2; we're assuming the generator alpha is 2
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        // Stops before size - 1: for a primitive polynomial expTable[size - 1] wraps back to 1,
        // and including it would overwrite logTable[1] with size - 1 instead of 0.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        // logTable[0] == 0 but this should never be used
        zero = new FieldPolynomial(this, new int[]{0});

        // trims the coefficients of the constant 1; the result is not kept
        int[] oneCoefficients = {1};
        if (oneCoefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        int length = oneCoefficients.length;
        if (length > 1 && oneCoefficients[0] == 0) {
            int firstNonZero;
            for (firstNonZero = 1; firstNonZero < length && oneCoefficients[firstNonZero] == 0; firstNonZero++) {}
            if (firstNonZero == length) {
                (new int[1])[0] = 0;
            } else {
                int[] trimmed = new int[length - firstNonZero];
                System.arraycopy(oneCoefficients, firstNonZero, trimmed, 0, trimmed.length);
            }
        }
    }

    /**
     * Adds or subtracts two field elements; both are XOR in this field
     */
    public static int add(int a, int b) {
        return a ^ b;
    }

    /**
     * Multiplicative inverse of a field element
     * @param a field element to invert
     * @return the inverted field element a^-1
     */
    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // a^-1 = 2^(size - 1 - log a); in GF(256), inverse(2) = expTable[254], since 2 * 2^254 =
        // 2^255 = 1.
        return expTable[size - logTable[a] - 1];
    }



    /**
     * Creates an element a * x^n
     * @param degree degree of the element
     * @param coefficient input the coefficient a
     * @return the monomial as a polynomial
     */
    public FieldPolynomial buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        // A zero coefficient gives the shared zero polynomial whatever the degree.
        if (coefficient == 0) {
            return zero;
        }
        // Highest degree first: degree 2 with coefficient 5 gives {5, 0, 0}.
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new FieldPolynomial(this, coefficients);
    }

    /**
     * Calculate the logarithm
     * @param a element to calculate the logarithm
     * @return logarithm of the input element
     */
    public int log(int a) {
        // Zero has no logarithm, so it is rejected rather than read from logTable.
        if (a == 0) {
            throw new IllegalArgumentException();
        }
        return logTable[a];
    }


    /**
     * Multiplies two field elements
     * @param a, b field elements to multiply
     * @return result of multiplication using the primitive polynomial
     */
    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Exponents add modulo size - 1 because 2^(size - 1) = 1. In GF(256), 128 * 2 =
        // expTable[(7 + 1) % 255] = 29.
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    @Override
    public String toString() {
        return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
    }
}
