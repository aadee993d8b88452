package olm.standin;

/**
 * API stand-in: the calls of this area (see ApiStandIn).
 */
class BusinessDetailEndpoints {

    static void register(ApiStandIn api) {
    }
}
