/*
 * Injected by the app when perf logging is on. Reports every request the page makes through
 * XMLHttpRequest and fetch, whatever its reply, to window.networkLogger.logRequest as
 * {method, url, status, costTime, response} (response: the reply's text; "" when the request failed).
 * Installs itself once a page.
 */
(function () {
    var logger = window.networkLogger;
    if (!logger || window.__networkLogger) return;
    window.__networkLogger = true;

    function report(method, url, status, start, text) {
        try {
            logger.logRequest(JSON.stringify({
                method: String(method || 'GET').toUpperCase(), url: String(url), status: String(status),
                costTime: String(Date.now() - start), response: text || ''
            }));
        } catch (e) { /* the logger is gone */ }
    }

    var open = XMLHttpRequest.prototype.open;
    var send = XMLHttpRequest.prototype.send;
    XMLHttpRequest.prototype.open = function (method, url) {
        this.__network = { method: method, url: url };
        return open.apply(this, arguments);
    };
    XMLHttpRequest.prototype.send = function () {
        var xhr = this, info = xhr.__network || {}, start = Date.now();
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
            }, function (err) {
                report(method, url, 0, start, '');
                throw err;
            });
        };
    }
})();
