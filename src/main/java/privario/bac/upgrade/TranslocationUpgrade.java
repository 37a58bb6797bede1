package privario.bac.upgrade;

/**
 * What translocation upgrade items have in common, so callers can dispatch on
 * {@code instanceof TranslocationUpgrade} rather than on a concrete class.
 */
public interface TranslocationUpgrade {
	TranslocationMode getMode();

	boolean isDimensional();
}
