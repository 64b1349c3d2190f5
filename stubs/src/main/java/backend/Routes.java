// Part of the backend stand-in (see BackendServer): every area's endpoints.
package backend;

class Routes {
    static void register(BackendServer s) {
        CoreRoutes.register(s);
        PolicyRoutes.register(s);
        RecycleRoutes.register(s);
        SalesReturnRoutes.register(s);
        GoodsRoutes.register(s);
        CustomerRoutes.register(s);
        GoodsInReturnRoutes.register(s);
        StockRoutes.register(s);
        RankRoutes.register(s);
        ReportRoutes.register(s);
        ApiRoutes.register(s);
        SalesReturnAddRoutes.register(s);
    }
}
