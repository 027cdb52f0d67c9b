<html>
<head>
    <title>Oblanix WAS Report</title>
    <meta name="decorator" content="result"/>
</head>
<body>
<pre>${action.reportJson?html}</pre>
</body>
</html>
