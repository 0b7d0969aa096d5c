<%@ taglib uri="http://cj.com/isgd" prefix="isgd" %>
short: <isgd:isgd proxyHost="localhost" proxyPort="8090">http://example.com/a</isgd:isgd>
<isgd:isgd id="stored" proxyHost="localhost" proxyPort="8090">http://example.com/b</isgd:isgd>
stored: <%= stored %>
cond: <isgd:isgd cond="false" proxyHost="localhost" proxyPort="8090">http://example.com/c</isgd:isgd>
empty: <isgd:isgd proxyHost="localhost" proxyPort="8090"> </isgd:isgd>
failed: <isgd:isgd proxyHost="localhost" proxyPort="1">http://example.com/d</isgd:isgd>
