/*
 * Injected by the app when perf logging is on. Times the page's interface (API) requests made through
 * XMLHttpRequest and fetch, and reports each one whose reply is JSON to window.perfLogger.logRequest as
 * {method, url, status, costTime, response} (response: the parsed reply). Installs itself once a page.
 */
(function () {
    var logger = window.perfLogger;
    if (!logger || window.__perfInterfaceLogger) return;
    window.__perfInterfaceLogger = true;

    function report(method, url, status, start, text) {
        var response;
        try { response = JSON.parse(text); } catch (e) { return; }
        try {
            logger.logRequest(JSON.stringify({
                method: String(method || 'GET').toUpperCase(), url: String(url), status: String(status),
                costTime: String(Date.now() - start), response: response
            }));
        } catch (e) { /* the logger is gone */ }
    }

    var open = XMLHttpRequest.prototype.open;
    var send = XMLHttpRequest.prototype.send;
    XMLHttpRequest.prototype.open = function (method, url) {
        this.__perf = { method: method, url: url };
        return open.apply(this, arguments);
    };
    XMLHttpRequest.prototype.send = function () {
        var xhr = this, info = xhr.__perf || {}, start = Date.now();
        xhr.addEventListener('loadend', function () {
            var text = (xhr.responseType === '' || xhr.responseType === 'text') ? xhr.responseText : '';
            report(info.method, info.url, xhr.status, start, text);
        });
        return send.apply(this, arguments);
    };

    if (window.fetch) {
        var fetch = window.fetch;
        window.fetch = function (input, init) {
            var start = Date.now();
            var url = (input && input.url) || input;
            var method = (init && init.method) || (input && input.method) || 'GET';
            return fetch.apply(this, arguments).then(function (res) {
                res.clone().text().then(function (text) { report(method, url, res.status, start, text); });
                return res;
            });
        };
    }
})();
