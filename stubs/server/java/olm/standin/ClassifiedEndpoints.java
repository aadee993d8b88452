package olm.standin;

/**
 * API stand-in: the calls of this area (see ApiStandIn).
 */
class ClassifiedEndpoints {

    static void register(ApiStandIn api) {
    }
}
