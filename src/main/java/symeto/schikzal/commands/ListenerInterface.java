package symeto.schikzal.commands;

/**
 * Declares no members, so implementing it adds no methods.
 */
public interface ListenerInterface {
}
